/*
 * Walks the activity's playlist on a background thread and brings each item's entry in the cache
 * service up to date. Cached flags are dropped for files that are gone. When the playback service
 * is bound, queued downloads are also started and stale playing or streaming states are stopped.
 * The current item's play state is copied in as well. doInBackground returns whether anything
 * changed, and onPostExecute refreshes the list adapter only in that case.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Refreshes the cache state of the playlist items in the background.
final class CacheRefreshTask5 extends AsyncTask {
	/**
	 * Must be set before execute, because doInBackground reads it without a null check.
	 */
	Audio72356 activity;

	@Override
	protected final Object doInBackground(Object[] args) {
		boolean result = false;
		
		if (activity.playlist != null && activity.audioCacheService != null) {
			// The connection is checked once per run, so a change during the loop only takes
			// effect on the next run.
			final boolean onWifi = ConnectivityHelper.isDownloadAllowed();
			if (activity.audioService != null) {
				final Playlist serviceList = activity.audioService.getPlaylist();
				// Items count as active only when this playlist is the one the service plays;
				// otherwise playingItem is AudioItem.empty(), and activePlaylist being false
				// already blocks the state copy below.
				final boolean activePlaylist = activity.playlist.isSamePlaylist(serviceList);
				final AudioItem playingItem = activePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
				final int count = activity.playlist.size();
				// isCancelled is checked before each item, so cancel() stops the loop between
				// items; changes already made are kept.
				for (int i = 0; i < count && !isCancelled(); i++) {
					final AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						final String filename = item.getUri();
						final boolean isActiveItem = item.isSameItem(playingItem);
						if (activity.audioCacheService.contains(filename)) {
							final CacheItem cacheItem = activity.audioCacheService.getItem(filename);
							
							// Drop the cached flag when the cache file is gone.
							if (cacheItem.isCached() && !Audio72356.isCached(activity, filename)) {
								activity.audioCacheService.setCached(filename, false);
								result = true;
							}

							final CacheState cacheState = cacheItem.getState();
							// A queued entry starts only on an allowed connection and only if it
							// is cacheable and not a live stream; otherwise it stays queued for a
							// later run.
							if (onWifi && cacheState == CacheState.QUEUED) {
								// Start queued downloads of remote items.
								if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
									activity.audioCacheService.startDownload(item.getUri(), false, false);
								}								
							} else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
								// Stop items that were being played, but are no longer playing.
								if (!activePlaylist || !isActiveItem) {
									activity.audioCacheService.setState(filename, CacheState.STOPPED);
									result = true;
								}
							}
						}
						
						// Mirror the service's playback state for the current item.
						if (activePlaylist && isActiveItem) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setState(filename, CacheState.STREAMING);
									result = true;
								} else {
									activity.audioCacheService.setState(filename, CacheState.PLAYING);
									result = true;
								}	
							} else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setState(filename, CacheState.PAUSED);
								result = true;
							}
						}
					}
				}
			} else {
				// Without the playback service, only stale cached flags are cleared; play states
				// are not touched.
				final int count = activity.playlist.size();
				for (int i = 0; i < count && !isCancelled(); i++) {
					final AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						final String filename = item.getUri();
						if (activity.audioCacheService.contains(filename)) {
							final CacheItem cacheItem = activity.audioCacheService.getItem(filename);
							
							// Drop the cached flag when the cache file is gone.
							if (cacheItem.isCached() && !Audio72356.isCached(activity, filename)) {
								activity.audioCacheService.setCached(filename, false);
								result = true;
							}
						}						
					}
				}								
			}
		}

		return new Boolean(result);
	}

	@Override
	protected final void onCancelled() {}

	/**
	 * Runs on the UI thread, so the adapter may be touched here.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		if (!isCancelled()) {
			if ((Boolean)result) {
				// The list redraws only when doInBackground reported at least one change.
				BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
