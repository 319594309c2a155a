package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cached entries' keep flags and states in line with the current playback.
final class CacheSyncTaskAlt extends AsyncTask<Void, Void, Boolean> {
    Audio72358 audio;

    /**
     * Runs off the UI thread; returns true only when an entry's keep flag or state changed, which
     * triggers a redraw.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        boolean changed = false;
        if (audio.playlist == null || audio.cacheService == null) {
            return changed;
        }
        boolean online = ConnectivityHelper.isNetworkAvailable();
        boolean wifi = ConnectivityHelper.isWifiConnected();
        if (audio.audioService != null) {
            // Outside the service's playlist no item counts as current, because the empty item
            // matches none.
            boolean isCurrentPlaylist = audio.playlist.contains(audio.audioService.getPlaylist());
            AudioItem current = isCurrentPlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
            int n = audio.playlist.size();
            // Cancellation is checked for each item so a cancelled sync stops early.
            for (int i = 0; i < n && !isCancelled(); ++i) {
                AudioItem item = audio.playlist.get(i);
                if (item == null) {
                    continue;
                }
                String key = item.getKey();
                boolean isEquals = item.sameAs(current);
                if (audio.cacheService.contains(key)) {
                    CacheItem entry = audio.cacheService.get(key);
                    // Keep is retained only while online and the track is protected; otherwise it
                    // is cleared.
                    if (entry.isKept() && !(online && audio.isTrackProtected(key))) {
                        audio.cacheService.setKeep(key, false);
                        changed = true;
                    }
                    CacheState state = entry.getState();
                    // On wifi a queued stream not marked for offline use has its keep flag
                    // cleared; its state is left as is.
                    if (wifi && state == CacheState.QUEUED) {
                        if (item.isStream() && !item.getCacheSettings().isOffline()) {
                            audio.cacheService.setKeep(item.getKey(), false, false);
                        }
                    } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isEquals)) {
                        audio.cacheService.setState(key, CacheState.STOPPED);
                        changed = true;
                    }
                }
                // The current item's state is set from the live service after stale markers were
                // cleared.
                if (isCurrentPlaylist && isEquals) {
                    if (audio.audioService.isPlaying()) {
                        if (audio.audioService.isStreaming()) {
                            audio.cacheService.setState(key, CacheState.STREAMING);
                        } else {
                            audio.cacheService.setState(key, CacheState.PLAYING);
                        }
                        changed = true;
                    } else if (audio.audioService.isPaused()) {
                        audio.cacheService.setState(key, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
        } else {
            int n = audio.playlist.size();
            for (int i = 0; i < n && !isCancelled(); ++i) {
                AudioItem item = audio.playlist.get(i);
                if (item == null) {
                    continue;
                }
                String key = item.getKey();
                if (audio.cacheService.contains(key)) {
                    CacheItem entry = audio.cacheService.get(key);
                    if (entry.isKept() && !(online && audio.isTrackProtected(key))) {
                        audio.cacheService.setKeep(key, false);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    @Override
    protected void onPostExecute(Boolean changed) {
        // The list is redrawn only after a change and only if the task was not cancelled.
        if (isCancelled() || !changed) {
            return;
        }
        BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCancelled() {}
}
