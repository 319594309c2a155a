/*
 * Reconciles, off the UI thread, the cache service's per-item records with the owner's playlist
 * and playback service, and reports whether any record changed. owner is not set by the
 * constructor and must be assigned before execute. Without a playback service only stale cached
 * marks are cleared.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistSyncTask extends AsyncTask {

    PlaylistSyncTask() {
    }

    protected final Object doInBackground(Object[] args) {
        boolean dataSetChanged = false;
        // With no playlist or no cache service there is nothing to reconcile, so it reports no
        // change.
        if (owner.playlist == null || owner.audioCacheService == null) {
            return Boolean.valueOf(false);
        }
        // Read once per pass; it gates starting queued downloads.
        boolean wifiOnly = ConnectivityHelper.isDownloadAllowed();
        if (owner.audioService != null) {
            // current stays the empty item when the service holds another playlist, so no entry
            // counts as current.
            boolean playlistActive = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());
            AudioItem current = playlistActive ? owner.audioService.getCurrentItem() : AudioItem.empty();
            int size = owner.playlist.size();
            // Cancellation ends the loop early; changes already made remain.
            for (int i = 0; i < size && !isCancelled(); i++) {
                AudioItem audioItem = owner.playlist.getItem(i);
                if (audioItem != null) {
                    String id = audioItem.getUri();
                    boolean isCurrent = audioItem.isSameItem(current);
                    if (owner.audioCacheService.contains(id)) {
                        CacheItem cacheItem = owner.audioCacheService.getItem(id);
                        // A cached mark is dropped when the owner's per-id check fails.
                        if (cacheItem.isCached() && !Audio72353.isCached(owner, id)) {
                            owner.audioCacheService.setCached(id, false);
                            dataSetChanged = true;
                        }
                        CacheState state = cacheItem.getState();
                        // Queued items start downloading only if allowed, cacheable and not a live
                        // stream; starting a download does not mark the list changed.
                        if (wifiOnly && state == CacheState.QUEUED) {
                            if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                                owner.audioCacheService.startDownload(audioItem.getUri(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playlistActive || !isCurrent)) {
                            // A PLAYING or STREAMING record that is not the active playlist's
                            // current item drops to STOPPED, for example the earlier track once
                            // the service's current item moves on.
                            owner.audioCacheService.setState(id, CacheState.STOPPED);
                            dataSetChanged = true;
                        }
                    }
                    // Runs even when the item had no cache record: STREAMING or PLAYING while
                    // playing, PAUSED while paused, otherwise unchanged.
                    if (playlistActive && isCurrent)
                        if (owner.audioService.isPlaying()) {
                            if (owner.audioService.isStreaming()) {
                                owner.audioCacheService.setState(id, CacheState.STREAMING);
                                dataSetChanged = true;
                            } else {
                                owner.audioCacheService.setState(id, CacheState.PLAYING);
                                dataSetChanged = true;
                            }
                        } else if (owner.audioService.isPaused()) {
                            owner.audioCacheService.setState(id, CacheState.PAUSED);
                            dataSetChanged = true;
                        }
                }
            }

        } else {
            // With no playback service, states and downloads are left alone.
            int size = owner.playlist.size();
            for (int j = 0; j < size && !isCancelled(); j++) {
                AudioItem audioItem1 = owner.playlist.getItem(j);
                if (audioItem1 != null) {
                    String id1 = audioItem1.getUri();
                    if (owner.audioCacheService.contains(id1)) {
                        CacheItem cacheItem1 = owner.audioCacheService.getItem(id1);
                        if (cacheItem1.isCached() && !Audio72353.isCached(owner, id1)) {
                            owner.audioCacheService.setCached(id1, false);
                            dataSetChanged = true;
                        }
                    }
                }
            }
        }
        return Boolean.valueOf(dataSetChanged);
    }

    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object result) {
        // No adapter refresh happens after a cancel or when nothing changed; this runs on the UI
        // thread.
        if (!isCancelled() && ((Boolean) result).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    Audio72353 owner;
}
