package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles each playlist item's cache entry with network availability and
 * playback state; the result says whether the list view must be redrawn.
 */
final class CacheStateTask2 extends AsyncTask<Object, Object, Object>
{
	/**
	 * Must be assigned before execute(); the constructor leaves it null and doInBackground
	 * dereferences it at once.
	 */
	Audio72366 audio;
	CacheStateTask2()
	{

	}
	@Override
	protected Object doInBackground(Object params[])
	{
		boolean refreshList = false;


		// With no cache service bound there is nothing to reconcile, so the task returns false and
		// the list is not refreshed.
		if (audio.playlist != null && audio.cacheService != null)
		{
			boolean cacheQueuedItems = ConnectivityHelper.isDownloadAllowed();

			if (audio.audioService != null)
			{
				// When another playlist is playing, currentTrack becomes the empty item, so no
				// item here counts as current and any PLAYING or STREAMING state gets reset to
				// STOPPED.
				boolean isPlaylistBeingPlayed = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
				AudioItem currentTrack = isPlaylistBeingPlayed ? audio.audioService.getCurrentItem() : AudioItem.empty();

				int len = audio.playlist.size();
				for (int i = 0; i < len; i++)
				{
					// Checked once per item so a cancelled task stops between items instead of
					// after the whole playlist.
					if (isCancelled())
					{
						break;
					}

					AudioItem item = audio.playlist.getItem(i);
					if (item != null)
					{
						String url = item.getUri();
						boolean isCurrentTrack = item.isSameItem(currentTrack);

						// check for cache items to be removed
						if (audio.cacheService.contains(url))
						{
							CacheItem cacheItem = audio.cacheService.getItem(url);
							// remove partially cached tracks
							if (cacheItem.isCached())
							{
								// A partial download is kept only while isTrackCached returns true
								// for this url.
								boolean removeFromCache = !audio.isTrackCached(url);
								if (removeFromCache)
								{

									// schedule file for deletion
									audio.cacheService.setCached(url, false);
									refreshList = true;
								}
							}

							// track audio item cache state
							CacheState cacheState = cacheItem.getState();
							// QUEUED entries start caching only when connectivity allows it, and
							// never for local sources, which have nothing to download.
							if (cacheQueuedItems && cacheState == CacheState.QUEUED)
							{
								// download has been queued so enable caching for this file if it's enabled for this item
								if (item.isCacheable() && !item.getTrackType().isLiveStream())
								{
									audio.cacheService.startDownload(item.getUri(), false, false);
								}
							}
							else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING))
							{
								if (!isPlaylistBeingPlayed || !isCurrentTrack)
								{
									// the associated playlist has been unselected or another track has been selected
									// so reset the play state
									audio.cacheService.setState(url, CacheState.STOPPED);
									refreshList = true;
								}
							}
						}

						// Runs after the reset above, so the current track's state always reflects
						// the service's live playing, streaming or paused status.
						if (isPlaylistBeingPlayed && isCurrentTrack)
						{
							if (audio.audioService.isPlaying())
							{
								if (audio.audioService.isStreaming())
								{
									audio.cacheService.setState(url, CacheState.STREAMING);
									refreshList = true;
								}
								else
								{
									audio.cacheService.setState(url, CacheState.PLAYING);
									refreshList = true;
								}
							}
							else if (audio.audioService.isPaused())
							{
								audio.cacheService.setState(url, CacheState.PAUSED);
								refreshList = true;
							}
						}
					}
				}
			}
			else
			{
				// Without a bound audio service no track can be current, so only partial-cache
				// cleanup is done here.
				int len = audio.playlist.size();
				for (int i = 0; i < len; i++)
				{
					if (isCancelled())
					{
						break;
					}

					AudioItem item = audio.playlist.getItem(i);
					if (item != null)
					{
						String url = item.getUri();
						// check for cache items to be removed
						if (audio.cacheService.contains(url))
						{
							CacheItem cacheItem = audio.cacheService.getItem(url);
							// remove partially cached tracks
							if (cacheItem.isCached())
							{
								boolean removeFromCache = !audio.isTrackCached(url);
								if (removeFromCache)
								{

									// schedule file for deletion
									audio.cacheService.setCached(url, false);
									refreshList = true;
								}
							}
						}
					}
				}
			}
		}
		else if (audio.playlist != null)
		{
			// the cache service is not bound, so there is nothing to update
		}

		return new Boolean(refreshList);
	}

	@Override
	protected void onCancelled()
	{

	}

	@Override
	protected void onPostExecute(Object retValue)
	{
		// A cancelled task skips the refresh even when states changed; the next run picks them up.
		boolean refreshList = ((Boolean)retValue).booleanValue();
		if (!isCancelled() && refreshList)
		{
			BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	}
}
