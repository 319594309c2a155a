package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings cache entries for the shown playlist in line with connectivity and the playback service,
 * off the UI thread. The result says whether the list needs redrawing.
 */
final class CacheSyncTaskAlt extends AsyncTask
{
	Audio72341 activity;

	CacheSyncTaskAlt(Audio72341 activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected final void onCancelled()
	{
		// Currently nothing to do here.
	}

	@Override
	protected final Object doInBackground(Object... args)
	{
		// Set to true by any change the list should show. Queued-entry resets leave it unchanged.
		boolean doUpdate = false;
		
		// Without both a playlist and a cache service there is nothing to check, and false is
		// returned.
		if (this.activity.playlist != null && this.activity.cacheService != null)
		{
			// Read once per run, so a connectivity change during the loop is seen only on the next
			// run.
			boolean canStream = ConnectivityHelper.isDownloadAllowed();

			if (this.activity.audioService != null)
			{
				// Whether the service is playing the playlist that this Activity shows.
				boolean sameList = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
				// An empty item matches no list entry, so current stays false for every item when
				// another list is playing.
				AudioItem currentItem = sameList ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
				
				// Check all of the cached items and update them if necessary.
				int size = this.activity.playlist.size();
				
				// The loop checks isCancelled() before each item, so a cancelled task stops
				// between items and never partway through one.
				for (int i = 0; i < size && !isCancelled(); i++)
				{
					AudioItem item = this.activity.playlist.getItem(i);
					
					// Null entries are skipped without counting as a change.
					if (item != null)
					{
						String itemId = item.getUri();
						boolean current = item.isSameItem(currentItem);

						boolean itemCached = this.activity.cacheService.contains(itemId);

						if (itemCached)
						{
							CacheItem cacheItem = this.activity.cacheService.getItem(itemId);

							// Clean up any cached data that should no longer be kept.
							if (cacheItem.isCached())
							{
								// Cached data is kept only while its cache file exists.
								if (!this.activity.isTrackCached(itemId))
								{
									this.activity.cacheService.setCached(itemId, false);
									doUpdate = true;
								}
							}

							// Now clean up any that are marked 'playing' but no longer are.
							CacheState state = cacheItem.getState();

							// A queued cacheable item that is not a live stream starts
							// downloading. This runs only when downloads are allowed here.
							if (canStream && state == CacheState.QUEUED)
							{
								if (item.isCacheable() && !item.getTrackType().isLiveStream())
								{
									this.activity.cacheService.startDownload(item.getUri(), false, false);
								}
							}
							else if (state == CacheState.PLAYING || state == CacheState.STREAMING)
							{
								// Only the current item of the playing list can still be playing.
								if (!(sameList && current))
								{
									this.activity.cacheService.setState(itemId, CacheState.STOPPED);
									doUpdate = true;
								}
							}
						}

						// Check the state of the currently playing track
						// (and whether it still belongs to the
						// currently-viewed list).
						if (sameList && current)
						{
							if (this.activity.audioService.isPlaying())
							{
								boolean streaming = this.activity.audioService.isStreaming();

								// STREAMING and PLAYING are kept apart so the list can show which
								// source is used.
								if (streaming)
									this.activity.cacheService.setState(itemId, CacheState.STREAMING);
								else
									this.activity.cacheService.setState(itemId, CacheState.PLAYING);

								doUpdate = true;
							}
							else if (this.activity.audioService.isPaused())
							{
								this.activity.cacheService.setState(itemId, CacheState.PAUSED);
								doUpdate = true;
							}
						}
					}
				}
			}
			else
			{
				// No playback service is bound.
				
				// Check all of the cached items and update them if necessary.
				int size = this.activity.playlist.size();
				
				for (int i = 0; i < size && !isCancelled(); i++)
				{
					AudioItem item = this.activity.playlist.getItem(i);
					
					if (item != null)
					{
						String itemId = item.getUri();

						boolean itemCached = this.activity.cacheService.contains(itemId);

						if (itemCached)
						{
							CacheItem cacheItem = this.activity.cacheService.getItem(itemId);

							// Clean up any cached data that should no longer be kept.
							if (cacheItem.isCached())
							{
								if (!this.activity.isTrackCached(itemId))
								{
									this.activity.cacheService.setCached(itemId, false);
									doUpdate = true;
								}
							}
						}
					}
				}
			}
		}

		// Boxed because the task's result type is Object; onPostExecute unboxes it.
		return new Boolean(doUpdate);
	}

	@Override
	protected final void onPostExecute(Object mustFixUIValue)
	{
		Boolean mustFixUI = (Boolean)mustFixUIValue;
		
		// A task cancelled after its work has finished does not touch the list.
		if (!isCancelled())
		{
			if (mustFixUI)
			{
				// The list adapter is expected to be a BaseAdapter; a null adapter is skipped.
				BaseAdapter ba = (BaseAdapter)this.activity.getListAdapter();

				if (ba != null)
				{
					ba.notifyDataSetChanged();
				}
			}
		}
	}
}
