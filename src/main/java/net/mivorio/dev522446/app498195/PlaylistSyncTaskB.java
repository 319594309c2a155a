/*
 * Background task that brings the cache service's per-item records in line with the owner
 * activity's playlist and playback service, and returns a Boolean telling onPostExecute whether to
 * refresh the list adapter. The owner comes from the constructor. Both branches clear stale cached
 * marks; download starts and state changes happen only when a playback service is present.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistSyncTaskB extends AsyncTask {

    PlaylistSyncTaskB(Audio72354 activity) {
        owner = activity;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        boolean dataSetChanged = false;
        // Without a playlist or cache service the pass does nothing and returns false.
        if (owner.playlist == null || owner.audioCacheService == null) {
            return Boolean.valueOf(false);
        }
        // Evaluated once before the loop and used only to decide whether queued items may start
        // downloading.
        boolean wifiOnly = ConnectivityHelper.isDownloadAllowed();
        if (owner.audioService != null) {
            // If the service plays some other playlist, current is the empty item and no entry
            // matches it.
            boolean playlistActive = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());
            AudioItem current = playlistActive ? owner.audioService.getCurrentItem() : AudioItem.empty();
            int size = owner.playlist.size();
            // Stops early once cancelled, keeping the records already updated.
            for (int i = 0; i < size && !isCancelled(); i++) {
                AudioItem audioItem = owner.playlist.getItem(i);
                if (audioItem != null) {
                    String id = audioItem.getUri();
                    boolean isCurrent = audioItem.isSameItem(current);
                    if (owner.audioCacheService.contains(id)) {
                        CacheItem cacheItem = owner.audioCacheService.getItem(id);
                        // A cached mark is cleared when the owner's per-id check fails.
                        if (cacheItem.isCached() && !Audio72354.isCached(owner, id)) {
                            owner.audioCacheService.setCached(id, false);
                            dataSetChanged = true;
                        }
                        CacheState state = cacheItem.getState();
                        // A queued record starts a download only for a cacheable item that is not
                        // a live stream; this does not set dataSetChanged.
                        if (wifiOnly && state == CacheState.QUEUED) {
                            if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                                owner.audioCacheService.startDownload(audioItem.getUri(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playlistActive || !isCurrent)) {
                            // Any entry still marked PLAYING or STREAMING but not current in the
                            // active playlist is reset to STOPPED.
                            owner.audioCacheService.setState(id, CacheState.STOPPED);
                            dataSetChanged = true;
                        }
                    }
                    // The current item's state mirrors the service even without a cache record:
                    // streaming gives STREAMING, other playback gives PLAYING, and paused gives
                    // PAUSED.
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
            // This path only drops cached marks that fail the per-id check.
            int size = owner.playlist.size();
            for (int j = 0; j < size && !isCancelled(); j++) {
                AudioItem audioItem1 = owner.playlist.getItem(j);
                if (audioItem1 != null) {
                    String id1 = audioItem1.getUri();
                    if (owner.audioCacheService.contains(id1)) {
                        CacheItem cacheItem1 = owner.audioCacheService.getItem(id1);
                        if (cacheItem1.isCached() && !Audio72354.isCached(owner, id1)) {
                            owner.audioCacheService.setCached(id1, false);
                            dataSetChanged = true;
                        }
                    }
                }
            }
        }
        return Boolean.valueOf(dataSetChanged);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The adapter is notified only if the task was not cancelled and a record changed.
        if (!isCancelled() && ((Boolean) result).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    Audio72354 owner;
}
