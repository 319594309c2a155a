package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task that brings the cache states of the playlist items
 * in line with the playback state, and refreshes the list if anything changed.
 */
final class BackgroundInfoTask extends AsyncTask {
	Audio72363 audio;

	BackgroundInfoTask(Audio72363 audio) {
		this.audio = audio;
	}

	@Override
	protected final Object doInBackground(Object[] arg) {
		// Becomes true whenever a cache entry is changed; it decides whether the list is
		// refreshed.
		boolean updated = false;

		if (audio.playlist != null && audio.audioCacheService != null) {
			boolean downloadAllowed = ConnectivityHelper.isDownloadAllowed();

			if (audio.audioService != null) {
				// When the service plays another playlist, no item here counts as current, and
				// AudioItem.empty() serves as the comparison item.
				boolean currentInPlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());

				AudioItem currentItem = currentInPlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
				int size = audio.playlist.size();

				// The loop checks isCancelled() on each item so a cancel stops work early.
				for (int t = 0; t < size && !isCancelled(); t++) {
					AudioItem item = audio.playlist.getItem(t);

					if (item != null) {
						String name = item.getUri();
						boolean isCurrent = item.isSameItem(currentItem);

						if (audio.audioCacheService.contains(name)) {
							CacheItem cacheItem = audio.audioCacheService.getItem(name);

							// Clear the cached flag unless the cache file is still there
							if (cacheItem.isCached() && !audio.isTrackCached(name)) {
								audio.audioCacheService.setCached(name, false);
								updated = true;
							}

							CacheState state = cacheItem.getState();

							// When downloads are allowed, a queued cacheable track that is not a live
							// stream starts downloading.
							if (downloadAllowed && state == CacheState.QUEUED) {
								if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
									audio.audioCacheService.startDownload(item.getUri(), false, false);
								}
							} else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
								// Reset stale playing/streaming for non-current tracks
								if (!currentInPlaylist || !isCurrent) {
									// Only the current track may stay PLAYING or STREAMING; others
									// are reset to STOPPED.
									audio.audioCacheService.setState(name, CacheState.STOPPED);
									updated = true;
								}
							}
						}

						// Update state for current playing track
						if (currentInPlaylist && isCurrent) {
							// Stopped current tracks keep their state; only playing or paused ones
							// are set.
							if (audio.audioService.isPlaying()) {
								if (audio.audioService.isStreaming()) {
									audio.audioCacheService.setState(name, CacheState.STREAMING);
									updated = true;
								} else {
									audio.audioCacheService.setState(name, CacheState.PLAYING);
									updated = true;
								}
							} else if (audio.audioService.isPaused()) {
								audio.audioCacheService.setState(name, CacheState.PAUSED);
								updated = true;
							}
						}
					}
				}
			} else {
				// Without a bound audio service, only the cached flags are brought in line.
				int size = audio.playlist.size();
				for (int t = 0; t < size && !isCancelled(); t++) {
					AudioItem item = audio.playlist.getItem(t);
					if (item != null) {
						String name = item.getUri();
						if (audio.audioCacheService.contains(name) && audio.audioCacheService.getItem(name).isCached()
							&& !audio.isTrackCached(name)) {
							audio.audioCacheService.setCached(name, false);
							updated = true;
						}
					}
				}
			}
		}

		return new Boolean(updated);
	}

	@Override
	protected final void onCancelled() {
		// No-op: no cleanup needed for cancelled task
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean updated = (Boolean)result;
		// The adapter is refreshed only when something changed and the task was not cancelled.
		if (isCancelled() || !updated) return;

		// Notify adapter of status changes
		BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
