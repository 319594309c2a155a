package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Reconciles cache entries with the playlist off the main thread and reports whether any entry
 * changed, so the list redraws only when needed.
 */
final class CacheRefreshTask extends AsyncTask
{
	@Override
	protected final void onCancelled()
	{
	}
	
	@Override
	protected final Object doInBackground(final Object[] p_params)
	{
		boolean t_item_changed = false;
		boolean t_allow_cellular = false;

		// With no playlist or no cache service there is nothing to reconcile, and the result is
		// false.
		if(audio.playlist == null || audio.cacheService == null) // Make sure there is a playlist and a cache service
		{
		}
		else // audio.playlist != null && audio.cacheService != null
		{
			t_allow_cellular = ConnectivityHelper.isDownloadAllowed();

			if(audio.audioService != null) // Make sure there is an audio service
			{
				final boolean t_playlist_playing = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
				// When another playlist is playing, an empty item is used so that no item here
				// compares as the current one.
				final AudioItem t_player_item = t_playlist_playing ? audio.audioService.getCurrentItem() : AudioItem.empty();
				final int t_count = audio.playlist.size();

				// The cancellation check in the loop condition stops work at the next item after
				// cancel.
				for(int i = 0; i < t_count && !isCancelled(); i++)
				{
					final AudioItem t_item = audio.playlist.getItem(i);

					if(t_item != null)
					{
						final String t_item_b = t_item.getUri();
						final boolean t_same = t_item.isSameItem(t_player_item);
						// The item URL is the cache key for every lookup below.
						final String t_cache_info = t_item_b;

						// See if file is in global cache
						if(audio.cacheService.contains(t_cache_info))
						{
							final CacheItem t_cache_item = audio.cacheService.getItem(t_cache_info);

							// First check if file is checked and should be removed from cache
							{
								final boolean t_checked = t_cache_item.isCached();

								if(t_checked)
								{
									// A checked mark is cleared unless the cache file of this key
									// exists.
									if(!audio.isCached(t_cache_info))
									{
										audio.cacheService.setCached(t_cache_info, false);
										t_item_changed = true;
									}
								}
							}

							// Then check if file is queued or no longer played
							{
								final CacheState t_cache_state = t_cache_item.getState();

								// Queued downloads start only when downloads are allowed, and only
								// for cacheable items that are not live streams.
								if(t_allow_cellular && t_cache_state == CacheState.QUEUED)
								{
									if(t_item.isCacheable() && !t_item.getTrackType().isLiveStream())
									{
										audio.cacheService.startDownload(t_item.getUri(), false, false);
									}
								}
								else if(t_cache_state == CacheState.PLAYING || t_cache_state == CacheState.STREAMING)
								{
									// A PLAYING or STREAMING mark is kept only for the item the
									// player has loaded; every other item is reset to STOPPED.
									if(!t_playlist_playing || !t_same)
									{
										audio.cacheService.setState(t_cache_info, CacheState.STOPPED);
										t_item_changed = true;
									}
								}
							}
						}

						// Update the state of the item currently loaded in the player
						if(t_playlist_playing && t_same)
						{
							// If we're still playing it
							if(audio.audioService.isPlaying())
							{
								// If we're streaming this item, mark it as "STREAMING"
								if(audio.audioService.isStreaming())
								{
									audio.cacheService.setState(t_cache_info, CacheState.STREAMING);
									t_item_changed = true;
								}
								else // Not streaming, so playing cached item
								{
									audio.cacheService.setState(t_cache_info, CacheState.PLAYING);
									t_item_changed = true;
								}
							}
							else if(audio.audioService.isPaused()) // If we're paused
							{
								audio.cacheService.setState(t_cache_info, CacheState.PAUSED);
								t_item_changed = true;
							}
						}
					}
				}
			}
			else // No audio service bound
			{
				// Without a playback service, only the checked marks are reconciled; play states
				// are left as they are.
				final int t_count = audio.playlist.size();

				for(int i = 0; i < t_count && !isCancelled(); i++)
				{
					final AudioItem t_item = audio.playlist.getItem(i);

					if(t_item != null)
					{
						final String t_item_b = t_item.getUri();
						final String t_cache_info = t_item_b;

						// See if file is in global cache
						if(audio.cacheService.contains(t_cache_info))
						{
							final CacheItem t_cache_item = audio.cacheService.getItem(t_cache_info);
							final boolean t_checked = t_cache_item.isCached();

							if(t_checked && !audio.isCached(t_cache_info))
							{
								audio.cacheService.setCached(t_cache_info, false);
								t_item_changed = true;
							}
						}
					}
				}
			}
		}

		// The result is boxed because the task is raw, and onPostExecute unboxes it.
		return new Boolean(t_item_changed);
	}

	@Override
	protected final void onPostExecute(final Object p_result)
	{
		final boolean t_item_changed = ((Boolean)p_result).booleanValue();

		// A result that arrives after cancel is dropped, so the adapter is never refreshed from a
		// cancelled run.
		if(!isCancelled())
		{
			if(t_item_changed)
			{
				final BaseAdapter t_adapter = (BaseAdapter)audio.getListAdapter();
			    
				if(t_adapter != null)
					t_adapter.notifyDataSetChanged();
			}
		}
	}

	Audio72251 audio;
}
