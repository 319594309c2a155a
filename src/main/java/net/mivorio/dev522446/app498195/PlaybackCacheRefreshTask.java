/*
 * Reconciles each playlist item's cache-service entry with what the audio service is doing, off
 * the UI thread, then refreshes the list on the UI thread. The background pass clears stale cached
 * marks, starts queued downloads, stops entries that are no longer playing, and marks the current
 * item as playing, streaming or paused. The Boolean it returns decides whether the adapter is
 * notified. The activity field is dereferenced without a check, so it must be assigned before
 * execute.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaybackCacheRefreshTask extends AsyncTask
{
	Audio72350 activity;

	// Brings the cache states of the playlist items in line with the player; returns whether any state changed
	protected final Object doInBackground(Object[] params)
	{
		boolean changed;
		// Without a playlist or a cache service there is nothing to reconcile, so the result is
		// false.
		if (this.activity.playlist != null && this.activity.cacheService != null)
		{
			boolean downloadAllowed = ConnectivityHelper.isDownloadAllowed();
			if (this.activity.audioService != null)
			{
				// When the player holds a different playlist, currentItem is the empty item, so no
				// entry counts as current and any PLAYING or STREAMING entry is set to STOPPED.
				boolean isActivePlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
				AudioItem currentItem;
				if (isActivePlaylist)
				{
					currentItem = this.activity.audioService.getCurrentItem();
				}
				else
				{
					currentItem = AudioItem.empty();
				}
				int count = this.activity.playlist.size();
				changed = false;

				// Checking isCancelled before each item lets a cancelled task stop between items
				// instead of finishing the walk.
				for (int i = 0; i < count && !this.isCancelled(); ++i)
				{
					AudioItem item = this.activity.playlist.getItem(i);
					if (item != null)
					{
						String key = item.getUri();
						boolean isCurrent = item.isSameItem(currentItem);
						if (this.activity.cacheService.contains(key))
						{
							CacheItem cacheItem = this.activity.cacheService.getItem(key);
							// A cached mark survives only while the activity's check for this
							// key passes; otherwise it is cleared.
							if (cacheItem.isCached() && !Audio72350.isCached(this.activity, key))
							{
								this.activity.cacheService.setCached(key, false);
								changed = true;
							}

							CacheState state = cacheItem.getState();
							// When downloads are allowed, a queued cacheable item that is not a live
							// stream starts downloading; this branch never sets changed.
							if (downloadAllowed && state == CacheState.QUEUED)
							{
								if (item.isCacheable() && !item.getTrackType().isLiveStream())
								{
									this.activity.cacheService.startDownload(item.getUri(), false, false);
								}
							}
							else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isActivePlaylist || !isCurrent))
							{
								this.activity.cacheService.setState(key, CacheState.STOPPED);
								changed = true;
							}
						}

						// This runs for the current item whether or not it already had a cache
						// entry. For example, a playing item that is not streaming is set to
						// PLAYING and changed becomes true, even if it was already PLAYING. A
						// state that is neither playing nor paused leaves the entry alone.
						if (isActivePlaylist && isCurrent)
						{
							if (this.activity.audioService.isPlaying())
							{
								if (this.activity.audioService.isStreaming())
								{
									this.activity.cacheService.setState(key, CacheState.STREAMING);
									changed = true;
								}
								else
								{
									this.activity.cacheService.setState(key, CacheState.PLAYING);
									changed = true;
								}
							}
							else if (this.activity.audioService.isPaused())
							{
								this.activity.cacheService.setState(key, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			}
			else
			{
				// With no audio service, only stale cached marks are cleared; states stay as they
				// are.
				int count = this.activity.playlist.size();
				changed = false;

				for (int i = 0; i < count && !this.isCancelled(); ++i)
				{
					AudioItem item = this.activity.playlist.getItem(i);
					if (item != null)
					{
						String key = item.getUri();
						if (this.activity.cacheService.contains(key) && this.activity.cacheService.getItem(key).isCached()
								&& !Audio72350.isCached(this.activity, key))
						{
							this.activity.cacheService.setCached(key, false);
							changed = true;
						}
					}
				}
			}
		}
		else
		{
			changed = false;
		}

		return new Boolean(changed);
	}

	protected final void onCancelled()
	{
	}

	protected final void onPostExecute(Object result)
	{
		Boolean changed = (Boolean)result;
		// After cancellation, or when nothing changed, the adapter is not notified.
		if (!this.isCancelled() && changed)
		{
			BaseAdapter listAdapter = (BaseAdapter)this.activity.getListAdapter();
			if (listAdapter != null)
			{
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
