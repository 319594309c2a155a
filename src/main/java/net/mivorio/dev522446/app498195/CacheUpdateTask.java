package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * AsyncTask that updates the cache states of the playlist's items in the background.
 */
final class CacheUpdateTask extends AsyncTask {
    /**
     * Must be assigned before execute; doInBackground dereferences it directly.
     */
    Audio72355 audio;

    @Override
    protected final Object doInBackground(Object[] params) {
        // This runs on background thread
        boolean hasChanges;

        // Reads activity fields on a background thread; they may change while the loop runs.
        if (this.audio.playlist != null && this.audio.audioCacheService != null) {
            boolean hasNetwork = ConnectivityHelper.hasNetwork();
            boolean networkEnabled = ConnectivityHelper.isNetworkEnabled();

            if (this.audio.audioService != null) {
                boolean isPlayingPlaylist = this.audio.playlist.isSame(this.audio.audioService.getPlaylist());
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

                    String hash = item.getKey();
                    boolean isCurrentTrack = item.isSameAs(currentTrack);

                    // Check if item is cached
                    if (this.audio.audioCacheService.contains(hash)) {
                        CacheItem cacheItem = this.audio.audioCacheService.get(hash);

                        // Stop downloading unless the track is playing with a network connection
                        if (cacheItem.isDownloading() && hasNetwork && this.audio.isTrackPlaying(hash)) {
                            // Currently playing - keep downloading
                        } else if (cacheItem.isDownloading()) {
                            this.audio.audioCacheService.setDownloading(hash, false);
                            hasChanges = true;
                        }

                        CacheState cacheState = cacheItem.getState();

                        // Queued items start downloading only if the network is enabled, the item
                        // is cacheable and the item is not local.
                        if (networkEnabled && cacheState == CacheState.QUEUED) {
                            if (item.isCacheable()) {
                                if (!item.getLocation().isLocal()) {
                                    String cacheKey = item.getKey();
                                    this.audio.audioCacheService.download(cacheKey, false, false);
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
                // Without the playback service only the download flags are checked
                int count = this.audio.playlist.size();
                hasChanges = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item == null) continue;

                    String hash = item.getKey();
                    // Without a playback service no playing or streaming states are changed.
                    if (this.audio.audioCacheService.contains(hash)
                            && this.audio.audioCacheService.get(hash).isDownloading()
                            && !(hasNetwork && this.audio.isTrackPlaying(hash))) {
                        this.audio.audioCacheService.setDownloading(hash, false);
                        hasChanges = true;
                    }
                }
            }
        } else {
            if (this.audio.playlist != null) {
                AudioCacheService cacheService = this.audio.audioCacheService;
            }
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
