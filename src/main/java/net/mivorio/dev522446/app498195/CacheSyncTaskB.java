/*
 * Background pass that walks the activity's playlist and brings each cached entry's flags and
 * states into line with the player, reporting whether anything changed. With a playback service it
 * clears stale cached flags, starts downloads for queued items when downloads are allowed, stops
 * stale PLAYING or STREAMING states and sets the current item's state from the player. Without a
 * playback service it only clears stale cached flags. onPostExecute refreshes the list adapter
 * when the pass changed something. The audio field must be set before execute, because the
 * constructor leaves it null.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskB extends AsyncTask<Object, Void, Boolean> {
    /**
     * Set by the caller; doInBackground reads the playlist and both services through it without a
     * null check on the field itself.
     */
    Audio72303 audio;

    CacheSyncTaskB() {
    }

    @Override // android.os.AsyncTask
    protected final Boolean doInBackground(Object... params) {
        AudioItem currentItem;
        boolean changed = false;
        // Without a playlist or a cache service nothing is touched and the result is false.
        if (this.audio.playlist != null && this.audio.audioCacheService != null) {
            boolean hasWifi = ConnectivityHelper.isDownloadAllowed();
            if (this.audio.audioService != null) {
                // When the service is playing another playlist, no item counts as current, so
                // every PLAYING or STREAMING entry is stopped below.
                boolean currentIsPlaylistItem = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
                if (currentIsPlaylistItem) {
                    currentItem = this.audio.audioService.getCurrentItem();
                } else {
                    // Placeholder item, so isSameItem below never receives null.
                    currentItem = AudioItem.empty();
                }
                int count = this.audio.playlist.size();
                int i = 0;
                boolean changedSoFar = false;
                // Cancellation is checked before each item, so the pass can stop partway through
                // the list, and changes already applied to the cache service stay applied.
                while (i < count && !isCancelled()) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        String id = item.getUri();
                        boolean isCurrent = item.isSameItem(currentItem);
                        if (this.audio.audioCacheService.contains(id)) {
                            CacheItem cacheItem = this.audio.audioCacheService.getItem(id);
                            // Flagged entries are cleared unless the per-id check passes.
                            if (cacheItem.isCached() && !this.audio.isCached(id)) {
                                this.audio.audioCacheService.setCached(id, false);
                                changedSoFar = true;
                            }
                            CacheState state = cacheItem.getState();
                            // Queued items start downloading only when downloads are allowed and
                            // the item is cacheable and not a live stream.
                            if (hasWifi && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                    this.audio.audioCacheService.startDownload(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!currentIsPlaylistItem || !isCurrent)) {
                                this.audio.audioCacheService.setState(id, CacheState.STOPPED);
                                changedSoFar = true;
                            }
                        }
                        // The current item follows the player: STREAMING or PLAYING while playing,
                        // PAUSED while paused.
                        if (currentIsPlaylistItem && isCurrent) {
                            if (this.audio.audioService.isPlaying()) {
                                if (this.audio.audioService.isStreaming()) {
                                    this.audio.audioCacheService.setState(id, CacheState.STREAMING);
                                    changedSoFar = true;
                                } else {
                                    this.audio.audioCacheService.setState(id, CacheState.PLAYING);
                                    changedSoFar = true;
                                }
                            } else if (this.audio.audioService.isPaused()) {
                                this.audio.audioCacheService.setState(id, CacheState.PAUSED);
                                changedSoFar = true;
                            }
                        }
                    }
                    i++;
                    // changed copies changedSoFar after every item, so it holds the running result
                    // even if the loop ends early on cancellation.
                    changed = changedSoFar;
                }
            } else {
                // With no playback service no item can be current, so only stale cached flags are
                // cleared.
                int count = this.audio.playlist.size();
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        String id = item.getUri();
                        if (this.audio.audioCacheService.contains(id)) {
                            CacheItem cacheItem = this.audio.audioCacheService.getItem(id);
                            if (cacheItem.isCached() && !this.audio.isCached(id)) {
                                this.audio.audioCacheService.setCached(id, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        return Boolean.valueOf(changed);
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Boolean changed) {
        // A cancelled task skips the refresh, and an unchanged pass leaves the list as it is.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override // android.os.AsyncTask
    protected final void onCancelled() {
    }
}
