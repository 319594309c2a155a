package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * AsyncTask that updates the cache states of the playlist's items in the background.
 */
final class CacheUpdateTask extends AsyncTask {
    /**
     * doInBackground dereferences it directly.
     */
    Audio72355 audio;

    CacheUpdateTask(Audio72355 audio) {
        this.audio = audio;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // This runs on background thread
        boolean hasChanges;

        // Reads activity fields on a background thread; they may change while the loop runs.
        if (this.audio.playlist != null && this.audio.audioCacheService != null) {
            boolean networkEnabled = ConnectivityHelper.isDownloadAllowed();

            if (this.audio.audioService != null) {
                boolean isPlayingPlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
                // When another playlist is playing, an empty item stands in so no entry counts as
                // the current track.
                AudioItem currentTrack = isPlayingPlaylist ? this.audio.audioService.getCurrentItem() : AudioItem.empty();

                // Process each track in the playlist
                int count = this.audio.playlist.size();
                hasChanges = false;
                // Checks isCancelled every iteration so a cancelled task stops early; a null item
                // is skipped.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item == null) continue;

                    String hash = item.getUri();
                    boolean isCurrentTrack = item.isSameItem(currentTrack);

                    // Check if item is cached
                    if (this.audio.audioCacheService.contains(hash)) {
                        CacheItem cacheItem = this.audio.audioCacheService.getItem(hash);

                        // The cached flag is kept only with the cache file there
                        if (cacheItem.isCached() && this.audio.isCached(hash)) {
                            // Keep the flag
                        } else if (cacheItem.isCached()) {
                            this.audio.audioCacheService.setCached(hash, false);
                            hasChanges = true;
                        }

                        CacheState cacheState = cacheItem.getState();

                        // Queued items start downloading only if the network is enabled, the item
                        // is cacheable and the item is not a live stream.
                        if (networkEnabled && cacheState == CacheState.QUEUED) {
                            if (item.isCacheable()) {
                                if (!item.getTrackType().isLiveStream()) {
                                    String cacheKey = item.getUri();
                                    this.audio.audioCacheService.startDownload(cacheKey, false, false);
                                }
                            }
                        } else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                            // PLAYING or STREAMING marks left on tracks that are no longer current
                            // are reset to STOPPED.
                            if (!isPlayingPlaylist || !isCurrentTrack) {
                                this.audio.audioCacheService.setState(hash, CacheState.STOPPED);
                                hasChanges = true;
                            }
                        }
                    }

                    // Update cache state indicator for current track
                    if (isPlayingPlaylist && isCurrentTrack) {
                        if (this.audio.audioService.isPlaying()) {
                            if (this.audio.audioService.isStreaming()) {
                                this.audio.audioCacheService.setState(hash, CacheState.STREAMING);
                                hasChanges = true;
                            } else {
                                this.audio.audioCacheService.setState(hash, CacheState.PLAYING);
                                hasChanges = true;
                            }
                        } else if (this.audio.audioService.isPaused()) {
                            this.audio.audioCacheService.setState(hash, CacheState.PAUSED);
                            hasChanges = true;
                        }
                    }
                }
            } else {
                // Without the playback service only the cached flags are checked
                int count = this.audio.playlist.size();
                hasChanges = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item == null) continue;

                    String hash = item.getUri();
                    // Without a playback service no playing or streaming states are changed.
                    if (this.audio.audioCacheService.contains(hash)
                            && this.audio.audioCacheService.getItem(hash).isCached()
                            && !this.audio.isCached(hash)) {
                        this.audio.audioCacheService.setCached(hash, false);
                        hasChanges = true;
                    }
                }
            }
        } else {
            hasChanges = false;
        }

        // true means at least one cache entry changed and the list must redraw.
        return new Boolean(hasChanges);
    }

    @Override
    protected final void onCancelled() {
        // Task was cancelled - cleanup not needed
    }

    @Override
    protected final void onPostExecute(Object result) {
        // This runs on UI thread
        final Boolean hasChanges = (Boolean) result;
        // Unboxing assumes a non-null result, which doInBackground always returns.
        if (!isCancelled() && hasChanges) {
            // Refresh UI to show updated cache states
            BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
