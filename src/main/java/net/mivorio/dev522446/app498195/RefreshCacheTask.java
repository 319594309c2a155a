/*
 * Brings the cache service's records in line with the Audio72299 playlist on a background thread.
 * When a playback service exists, it clears cached flags whose local files are gone and starts
 * queued downloads. It also returns stray PLAYING or STREAMING items to STOPPED and tags the
 * current item with the service's live state. Otherwise only the cached flags are checked. Any
 * change makes onPostExecute ask the list adapter to redraw.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshCacheTask extends AsyncTask {
	/**
	 * No constructor sets this; it has to be assigned before execute, since doInBackground reads
	 * it immediately.
	 */
	Audio72299 activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean cacheStatusUpdated = false;

        // Whichever of the playlist or cache service is missing, the nested checks all end in
        // returning false.
        if (activity.playlist == null || activity.audioCacheService == null) {
            if (activity.playlist != null) {
                if (activity.audioCacheService != null) {
                    return cacheStatusUpdated;
                }
            }
            return cacheStatusUpdated;
        }

        // Fetched once, so every queued item in this pass sees the same permission.
        boolean allowDownload = ConnectivityHelper.isDownloadAllowed();

        if (activity.audioService != null) {
            boolean isPlaylistBeingPlayed = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
            // If the service plays a different playlist, the current item is AudioItem.empty(),
            // and the current-item marking below does not run because isPlaylistBeingPlayed is
            // false.
            AudioItem currentlyPlayingAudioItem = isPlaylistBeingPlayed?activity.audioService.getCurrentItem():AudioItem.empty();
            int i = 0;
            // The playlist size is fixed at the start; cancelling is honoured between items, and
            // null entries are passed over.
            for (int j = activity.playlist.size(); i < j && !isCancelled(); i += 1) {
                AudioItem audioItem = activity.playlist.getItem(i);
                if (audioItem != null) {
                    String audioItemUriString = audioItem.getUri();
                    boolean audioItemIsCurrentlyPlayingItem = audioItem.isSameItem(currentlyPlayingAudioItem);

                    // Items without a cache record get no record created here.
                    if (activity.audioCacheService.contains(audioItemUriString)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(audioItemUriString);

                        // Clear up cached local uri entries that are no longer available
                        if (cacheItem.isCached() && !activity.isCached(audioItemUriString)) {
                            activity.audioCacheService.setCached(audioItemUriString, false);
                            cacheStatusUpdated = true;
                        }

                        // Clear up cache items that are not currently being played
                        CacheState cacheItemState = cacheItem.getState();
                        // A queued item is only handed to the downloader when downloads are
                        // allowed and the item is cacheable and not a live stream; otherwise it
                        // stays queued.
                        if (allowDownload && cacheItemState == CacheState.QUEUED) {
                            if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                                activity.audioCacheService.startDownload(audioItem.getUri(), false, false);
                            }
                        } else {
                            // Example: a track left STREAMING after playback moved to the next
                            // item is not the current item, so it becomes STOPPED and a redraw is
                            // requested.
                            if (cacheItemState == CacheState.PLAYING || cacheItemState == CacheState.STREAMING) {
                                if (!isPlaylistBeingPlayed || !audioItemIsCurrentlyPlayingItem) {
                                    activity.audioCacheService.setState(audioItemUriString, CacheState.STOPPED);
                                    cacheStatusUpdated = true;
                                }
                            }
                        }
                    }

                    // Ensure currently playing item is marked as streaming, playing or paused
                    if (isPlaylistBeingPlayed && audioItemIsCurrentlyPlayingItem) {
                        // This runs even when contains was false, so the current item receives
                        // setState regardless of an earlier record.
                        if (activity.audioService.isPlaying()) {
                            if (activity.audioService.isStreaming()) {
                                activity.audioCacheService.setState(audioItemUriString, CacheState.STREAMING);
                                cacheStatusUpdated = true;
                            } else {
                                activity.audioCacheService.setState(audioItemUriString, CacheState.PLAYING);
                                cacheStatusUpdated = true;
                            }
                        } else {
                            // Neither playing nor paused leaves the current item's state
                            // unchanged, and no redraw is requested for it.
                            if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setState(audioItemUriString, CacheState.PAUSED);
                                cacheStatusUpdated = true;
                            }
                        }
                    }
                }
            }
        } else {
            // Without a playback service there is no current item to mark, and queued items are
            // not downloaded; only stale cached flags are cleared.
            int i = 0;
            for (int j = activity.playlist.size(); i < j && !isCancelled(); i += 1) {
                AudioItem audioItem = activity.playlist.getItem(i);
                if (audioItem != null) {
                    String audioItemUriString = audioItem.getUri();

                    if (activity.audioCacheService.contains(audioItemUriString)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(audioItemUriString);

                        // Clear up cached local uri entries that are no longer available
                        if (cacheItem.isCached() && !activity.isCached(audioItemUriString)) {
                            activity.audioCacheService.setCached(audioItemUriString, false);
                            cacheStatusUpdated = true;
                        }
                    }
                }
            }
        }

        // Boxed so onPostExecute can cast it back; the early returns above autobox false in the
        // same way.
        return new Boolean(cacheStatusUpdated);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean updated = (Boolean) result;
        // A null adapter, before the list is populated, means nothing is redrawn; the installed
        // adapter must extend BaseAdapter for the cast.
        if (!isCancelled() && updated) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
