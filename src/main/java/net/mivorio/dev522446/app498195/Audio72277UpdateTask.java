/*
 * Walks the player's playlist on a background thread and reports whether any cache entry changed,
 * so the list is redrawn only when needed. Without a bound playback service it only clears cached
 * flags whose files are gone. With one, it also starts queued downloads, resets stale playing or
 * streaming states to stopped, and marks the service's current item as streaming, playing or
 * paused. A cancel stops the walk between items and suppresses the redraw.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache states of the playlist's items in line with the playback service.
final class Audio72277UpdateTask extends AsyncTask {
    /**
     * Must be assigned before the task runs, because both callbacks dereference it without a null
     * check.
     */
    Audio72277 player;

    @Override
    protected final Object doInBackground(Object ... objects) {
        // Becomes true as soon as any flag or state is written, and stays true for the rest of the
        // pass.
        boolean needsRefresh = false;
        // With no playlist or no cache service there is nothing to reconcile, so the task reports
        // no change and the list is not redrawn.
        if (player.playlist == null || player.audioCacheService == null) {
            return Boolean.valueOf(needsRefresh);
        }
        // Connectivity is sampled once per run, so every item in this pass sees the same
        // download-allowed value.
        boolean wifi = ConnectivityHelper.isDownloadAllowed();
        // The branch depends on whether the playback service is bound when the task starts.
        if (player.audioService != null) {
            // When the service holds a different playlist, current becomes the empty item instead
            // of the service's item.
            boolean isPlaylist = player.playlist.isSamePlaylist(player.audioService.getPlaylist());
            AudioItem current = isPlaylist ? player.audioService.getCurrentItem() : AudioItem.empty();
            int count = player.playlist.size();
            // Cancellation is checked before each item, so a cancel takes effect between items and
            // never partway through one.
            for (int i = 0; i < count && !isCancelled(); i++) {
                AudioItem item = player.playlist.getItem(i);
                if (item != null) {
                    String key = item.getUri();
                    // An item counts as current when isSameItem matches it against the service's
                    // current item; this is computed before the contains check because the state
                    // mirroring below needs it either way.
                    boolean isCurrent = item.isSameItem(current);
                    if (player.audioCacheService.contains(key)) {
                        CacheItem cacheItem = player.audioCacheService.getItem(key);
                        if (cacheItem.isCached()) {
                            // The cached flag is cleared only when the cache file is gone.
                            if (!player.isTrackCached(key)) {
                                player.audioCacheService.setCached(key, false);
                                needsRefresh = true;
                            }
                        }
                        CacheState state = cacheItem.getState();
                        // Queued items start downloading only when downloads are allowed, and only if
                        // they are cacheable and not live streams.
                        if (wifi && state == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                player.audioCacheService.startDownload(item.getUri(), false, false);
                            }
                        } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            // A PLAYING or STREAMING state is reset to STOPPED when it sits on an
                            // item that is not current, or on any item when the service plays
                            // another playlist. The current item's state is then overwritten again
                            // below.
                            if (!isPlaylist || !isCurrent) {
                                player.audioCacheService.setState(key, CacheState.STOPPED);
                                needsRefresh = true;
                            }
                        }
                    }
                    // This step is not guarded by the contains check above. Playing maps to
                    // STREAMING or PLAYING depending on isStreaming, and paused maps to PAUSED; in
                    // any other service state the entry keeps its value.
                    if (isPlaylist && isCurrent) {
                        if (player.audioService.isPlaying()) {
                            if (player.audioService.isStreaming()) {
                                player.audioCacheService.setState(key, CacheState.STREAMING);
                                needsRefresh = true;
                            } else {
                                player.audioCacheService.setState(key, CacheState.PLAYING);
                                needsRefresh = true;
                            }
                        } else if (player.audioService.isPaused()) {
                            player.audioCacheService.setState(key, CacheState.PAUSED);
                            needsRefresh = true;
                        }
                    }
                }
            }
        } else {
            // Without a bound playback service only stale cached flags are cleared; playback
            // states and queued downloads are left untouched.
            int count = player.playlist.size();
            for (int i = 0; i < count && !isCancelled(); i++) {
                AudioItem item = player.playlist.getItem(i);
                if (item != null) {
                    String key = item.getUri();
                    if (player.audioCacheService.contains(key)) {
                        CacheItem cacheItem = player.audioCacheService.getItem(key);
                        if (cacheItem.isCached()) {
                            if (!player.isTrackCached(key)) {
                                player.audioCacheService.setCached(key, false);
                                needsRefresh = true;
                            }
                        }
                    }
                }
            }
        }
        // This result is passed to onPostExecute on the UI thread.
        return Boolean.valueOf(needsRefresh);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean result = (Boolean) obj;
        // A cancelled task, or a pass that changed nothing, leaves the adapter alone; otherwise
        // notifyDataSetChanged redraws the rows with the new states.
        if (!isCancelled() && result.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) player.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
