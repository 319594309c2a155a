package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cached entries' keep flags and states in line with the current playback.
final class CacheSyncTask2 extends AsyncTask<Void, Void, Boolean> {
    Audio72357 audio;

    /**
     * Runs off the UI thread and returns true only if some cache entry was changed, which decides
     * whether the list is redrawn.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        boolean changed = false;
        // Nothing can be compared without both the playlist and the cache service, so the task
        // reports no change.
        if (audio.playlist == null || audio.cacheService == null) {
            return changed;
        }
        boolean hasNetwork = ConnectivityHelper.isNetworkAvailable();
        boolean onWifi = ConnectivityHelper.isWifiConnected();
        if (audio.audioService != null) {
            // Items in a playlist the service is not playing never count as current; the empty
            // item matches none of them.
            boolean samePlaylist = audio.playlist.contains(audio.audioService.getPlaylist());
            AudioItem current = samePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
            int count = audio.playlist.size();
            // Cancellation is checked on every item so a cancelled sync stops early and leaves the
            // rest untouched.
            for (int i = 0; i < count && !isCancelled(); ++i) {
                AudioItem item = audio.playlist.get(i);
                if (item == null) {
                    continue;
                }
                String url = item.getKey();
                boolean isCurrent = item.sameAs(current);
                boolean hasEntry = audio.cacheService.contains(url);
                if (hasEntry) {
                    CacheItem cacheItem = audio.cacheService.get(url);
                    // A kept entry stays kept only while the network is up and the track is
                    // protected; otherwise its keep flag is dropped.
                    if (cacheItem.isKept() && !(hasNetwork && audio.isTrackProtected(url))) {
                        audio.cacheService.setKeep(url, false);
                        changed = true;
                    }
                    CacheState state = cacheItem.getState();
                    // On wifi a queued stream that is not set for offline use has its keep flag
                    // cleared instead of its state being touched.
                    if (onWifi && state == CacheState.QUEUED) {
                        if (item.isStream() && !item.getCacheSettings().isOffline()) {
                            audio.cacheService.setKeep(item.getKey(), false, false);
                        }
                    } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                            && (!samePlaylist || !isCurrent)) {
                        audio.cacheService.setState(url, CacheState.STOPPED);
                        changed = true;
                    }
                }
                // The current item gets its state from the live service, so this runs after the
                // stale-marker reset above.
                if (samePlaylist && isCurrent) {
                    if (audio.audioService.isPlaying()) {
                        if (audio.audioService.isStreaming()) {
                            audio.cacheService.setState(url, CacheState.STREAMING);
                        } else {
                            audio.cacheService.setState(url, CacheState.PLAYING);
                        }
                        changed = true;
                    } else if (audio.audioService.isPaused()) {
                        audio.cacheService.setState(url, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
        } else {
            int count = audio.playlist.size();
            for (int i = 0; i < count && !isCancelled(); ++i) {
                AudioItem item = audio.playlist.get(i);
                if (item == null) {
                    continue;
                }
                String url = item.getKey();
                if (audio.cacheService.contains(url)) {
                    CacheItem cacheItem = audio.cacheService.get(url);
                    if (cacheItem.isKept() && !(hasNetwork && audio.isTrackProtected(url))) {
                        audio.cacheService.setKeep(url, false);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    @Override
    protected void onPostExecute(Boolean changed) {
        // The adapter is redrawn only when the background pass changed something and the task was
        // not cancelled.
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
