/*
 * Reconciles the cache service's per-item records with the Audio72300 playlist on a background
 * thread, and refreshes the list only when something changed. With a playback service present,
 * each item's stale cached flag is cleared and queued downloads are started. PLAYING or STREAMING
 * states left on other items are reset to STOPPED, and the current item is marked from the
 * service's state. Without the service, only cached flags are checked. The Boolean returned by
 * doInBackground tells onPostExecute whether to call notifyDataSetChanged.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistRefreshTask extends AsyncTask {
	/**
	 * Set by no constructor; it must be assigned before execute, because doInBackground
	 * dereferences it at once.
	 */
	Audio72300 activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean playlistCacheStatusUpdated = false;

        // Both the playlist and the cache service are needed; if either is null, every branch here
        // returns false, so nothing is refreshed.
        if (activity.playlist == null || activity.audioCacheService == null) {
            if (activity.playlist != null) {
                if (activity.audioCacheService != null) {
                    return playlistCacheStatusUpdated;
                }
            }

            return playlistCacheStatusUpdated;
        }

        // Read once, so the download permission is fixed for the whole pass.
        boolean allowDownload = ConnectivityHelper.isDownloadAllowed();

        if (activity.audioService != null) {
            boolean isPlaylistBeingPlayed = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
            // When the service is playing another playlist, the current item is AudioItem.empty(),
            // and the marking step below is skipped because isPlaylistBeingPlayed is false.
            AudioItem currentlyPlayingAudioItem = isPlaylistBeingPlayed?activity.audioService.getCurrentItem():AudioItem.empty();
            int position = 0;
            // The size is read once before looping, and isCancelled is tested before each item, so
            // cancel stops the pass between items; null items are skipped.
            for (int size = activity.playlist.size(); position < size && !isCancelled(); position += 1) {
                AudioItem audioItem = activity.playlist.getItem(position);
                if (audioItem != null) {
                    String audioItemUriString = audioItem.getUri();
                    boolean audioItemIsCurrentlyPlayingItem = audioItem.isSameItem(currentlyPlayingAudioItem);
                    // Only items that already have a cache record are reconciled here; none are
                    // added.
                    if (activity.audioCacheService.contains(audioItemUriString)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(audioItemUriString);

                        // Clear up cached local uri entries that are no longer available
                        if (cacheItem.isCached() && !activity.isCached(audioItemUriString)) {
                            activity.audioCacheService.setCached(audioItemUriString, false);
                            playlistCacheStatusUpdated = true;
                        }

                        // Clear up cache items that are not currently being played
                        CacheState cacheItemState = cacheItem.getState();
                        // Queued items are only sent for download when allowed and the item is
                        // cacheable and not a live stream.
                        if (allowDownload && cacheItemState == CacheState.QUEUED) {
                            if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                                activity.audioCacheService.startDownload(audioItem.getUri(), false, false);
                            }
                        } else {
                            // Reached when downloads are not allowed or the state is not QUEUED.
                            // Example: an item still PLAYING after the user moved to another track
                            // fails the current-item test and is set to STOPPED.
                            if (cacheItemState == CacheState.PLAYING
                            		|| cacheItemState == CacheState.STREAMING) {
                                if (!isPlaylistBeingPlayed || !audioItemIsCurrentlyPlayingItem) {
                                    activity.audioCacheService.setState(audioItemUriString, CacheState.STOPPED);
                                    playlistCacheStatusUpdated = true;
                                }
                            }
                        }
                    }

                    // Ensure currently playing item is marked as streaming, playing or paused
                    if (isPlaylistBeingPlayed && audioItemIsCurrentlyPlayingItem) {
                        // This step sits outside the contains check, so setState is called for the
                        // current item whether or not it had a cache record.
                        if (activity.audioService.isPlaying()) {
                            if (activity.audioService.isStreaming()) {
                                activity.audioCacheService.setState(audioItemUriString, CacheState.STREAMING);
                                playlistCacheStatusUpdated = true;
                            } else {
                                activity.audioCacheService.setState(audioItemUriString, CacheState.PLAYING);
                                playlistCacheStatusUpdated = true;
                            }
                        } else {
                            // When the service is neither playing nor paused, the current item's
                            // state is left as it was and no update is reported.
                            if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setState(audioItemUriString, CacheState.PAUSED);
                                playlistCacheStatusUpdated = true;
                            }
                        }
                    }
                }
            }
        } else {
            // With no playback service there is no current item, so queued downloads and PLAYING
            // or STREAMING states are left untouched; only stale cached flags are cleared.
            int i = 0;
            for (int size = activity.playlist.size(); i < size && !isCancelled(); i += 1) {
                AudioItem audioItem = activity.playlist.getItem(i);
                if (audioItem != null) {
                    String audioItemUriString = audioItem.getUri();
                    if (activity.audioCacheService.contains(audioItemUriString)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(audioItemUriString);

                        // Clear up cached local uri entries that are no longer available
                        if (cacheItem.isCached() && !activity.isCached(audioItemUriString)) {
                            activity.audioCacheService.setCached(audioItemUriString, false);
                            playlistCacheStatusUpdated = true;
                        }
                    }
                }
            }
        }

        // Boxed so that onPostExecute can cast the result back to Boolean; the early returns above
        // autobox false the same way.
        return new Boolean(playlistCacheStatusUpdated);
    }

    @Override
    protected final void onCancelled() { }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean playlistCacheStatusUpdated = (Boolean) result;
        if (!isCancelled() && playlistCacheStatusUpdated) {
            // The adapter can be null before the list is set up, in which case no refresh happens;
            // any adapter installed must extend BaseAdapter for this cast.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
