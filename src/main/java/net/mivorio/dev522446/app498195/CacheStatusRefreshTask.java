/*
 * Runs in the background to reconcile the cache service's entries with the playlist shown by an
 * Audio72301 activity. For each playlist item it clears the cached flag when the file is gone.
 * When a player service exists, it also starts queued downloads if downloads are allowed and moves
 * entries between STOPPED, PLAYING, STREAMING and PAUSED to match playback. doInBackground returns
 * whether anything changed, and onPostExecute refreshes the list adapter only in that case.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusRefreshTask extends AsyncTask {

    /**
     * Must be assigned before the task executes, because doInBackground dereferences it straight
     * away.
     */
    Audio72301 activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        // With no playlist or no cache service nothing is checked and false is returned.
        if (this.activity.playlist != null && this.activity.audioCacheService != null) {
            // Read once per run, so a connectivity change during the loop is not seen until the
            // next run.
            boolean wifiAvailable = ConnectivityHelper.isDownloadAllowed();
            if (this.activity.audioService != null) {
                AudioItem current;
                // Only when this playlist holds the service's playlist does the service's current
                // item count; otherwise AudioItem.empty() stands in, so no item matches it.
                boolean matchingPlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                if (matchingPlaylist) {
                    current = this.activity.audioService.getCurrentItem();
                } else {
                    current = AudioItem.empty();
                }

                int count = this.activity.playlist.size();

                // Bring each item's cache entry in line with the player's current state
                for(int idx = 0; !this.isCancelled() && idx < count; ++idx) {
                    AudioItem item = this.activity.playlist.getItem(idx);
                    if (item != null) {
                        String key = item.getUri();
                        boolean matchingItem = item.isSameItem(current);
                        if (this.activity.audioCacheService.contains(key)) {
                            CacheItem cacheItem = this.activity.audioCacheService.getItem(key);
                            if (cacheItem.isCached()) {
                                // Only entries whose cache file is gone are uncached.
                                boolean shouldDelete = !this.activity.isCached(key);

                                if (shouldDelete) {
                                    this.activity.audioCacheService.setCached(key, false);
                                    changed = true;
                                }
                            }

                            CacheState state = cacheItem.getState();
                            // On Wi-Fi, a queued cacheable item that is not a live stream starts
                            // downloading; this branch never sets changed.
                            if (wifiAvailable && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                    this.activity.audioCacheService.startDownload(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!matchingPlaylist || !matchingItem)) {
                                this.activity.audioCacheService.setState(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }

                        // Runs whether or not the cache service already held the key. Continuing
                        // the example, index 2 becomes STREAMING if the service is streaming,
                        // otherwise PLAYING; when the service is neither playing nor paused, the
                        // state is left alone.
                        if (matchingPlaylist && matchingItem) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.audioCacheService.setState(key, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.audioCacheService.setState(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.audioCacheService.setState(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a player service only the missing-file check runs, so no states change
                // and no downloads start.
                int count = this.activity.playlist.size();

                for(int idx = 0; !this.isCancelled() && idx < count; ++idx) {
                    AudioItem item = this.activity.playlist.getItem(idx);
                    if (item != null) {
                        String key = item.getUri();
                        if (this.activity.audioCacheService.contains(key) && this.activity.audioCacheService.getItem(key).isCached()) {
                            boolean shouldDelete = !this.activity.isCached(key);

                            if (shouldDelete) {
                                this.activity.audioCacheService.setCached(key, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }

        // Autoboxed to Boolean, which onPostExecute unboxes.
        return changed;
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean changed = (Boolean)result;
        // A cancelled task or a run with no changes leaves the list untouched.
        if (!this.isCancelled() && changed) {
            // getListAdapter must return a BaseAdapter or the cast fails.
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancelling an AsyncTask skips onPostExecute, and this override does nothing, so a cancelled
     * run never touches the adapter.
     */
    @Override
    protected final void onCancelled() {
    }
}
