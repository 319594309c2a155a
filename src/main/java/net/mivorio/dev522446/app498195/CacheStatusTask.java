package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache states of the playlist items in line with the player; returns whether any state changed.
final class CacheStatusTask extends AsyncTask {

    /**
     * The audio field must be assigned before execute(), since doInBackground reads it without a
     * check.
     */
    CacheStatusTask() {
    }

    /**
     * Reads the service state on a worker thread. Both loops stop early once the task is
     * cancelled.
     */
    protected Object doInBackground(Object aobj[]) {
        boolean hasChanged = false;
        // Without both the playlist and the cache service, nothing is checked and false is
        // returned.
        if (audio.playlist == null || audio.cacheService == null) {
            if (audio.playlist != null) {
                AudioCacheService service = audio.cacheService;
            }
        } else {
            boolean wifisetting = ConnectivityHelper.isWifiOnly();
            boolean preloadsetting = ConnectivityHelper.isPreloadEnabled();
            if (audio.audioService != null) {
                // Playing state is marked only when this playlist is the one the service holds.
                // Otherwise an empty item stands in, so no item counts as current.
                boolean playlistcontainscurrentitem = audio.playlist.isSameAs(audio.audioService.getPlaylist());
                AudioItem currentitem;

                if (playlistcontainscurrentitem) {
                    currentitem = audio.audioService.getCurrentItem();
                } else {
                    currentitem = AudioItem.empty();
                }
                int maxsize = audio.playlist.size();
                for (int i = 0; i < maxsize && !isCancelled(); i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUrl();
                        boolean isCurrentItem = item.isSameItem(currentitem);
                        if (audio.cacheService.contains(url)) {
                            CacheItem c = audio.cacheService.get(url);
                            // A running download is stopped unless the Wi-Fi-only setting is on
                            // and the check on access$3300 passes.
                            if (c.isDownloading() && (!wifisetting || !Audio72351.access$3300(audio, url))) {
                                audio.cacheService.setDownloading(url, false);
                                hasChanged = true;
                            }
                            CacheState cacheState = c.getState();
                            // Preload starts queued downloads only for cacheable items from a
                            // non-local source.
                            if (preloadsetting && cacheState == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getSource().isLocal()) {
                                    audio.cacheService.startDownload(item.getUrl(), false, false);
                                }
                            } else if (cacheState == CacheState.STREAMING ||
                                    cacheState == CacheState.PLAYING) {
                                // A streaming or playing mark stays only on the current item. Any
                                // other item is reset to STOPPED.
                                if (!playlistcontainscurrentitem || !isCurrentItem) {
                                    audio.cacheService.setState(url, CacheState.STOPPED);
                                    hasChanged = true;
                                }
                            }
                        }
                        // This runs even when the URL is not cached yet, so the current item gets
                        // its state either way.
                        if (playlistcontainscurrentitem && isCurrentItem) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.cacheService.setState(url, CacheState.STREAMING);
                                    hasChanged = true;
                                } else {
                                    audio.cacheService.setState(url, CacheState.PLAYING);
                                    hasChanged = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.cacheService.setState(url, CacheState.PAUSED);
                                hasChanged = true;
                            }
                        }
                    }
                }

            } else {
                // With no playback service, only download flags are reconciled.
                int maxsize = audio.playlist.size();
                for (int i = 0; i < maxsize && !isCancelled(); i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUrl();
                        if (audio.cacheService.contains(url)) {
                            CacheItem c = audio.cacheService.get(url);
                            if (c.isDownloading() && (!wifisetting || !Audio72351.access$3300(audio, url))) {
                                audio.cacheService.setDownloading(url, false);
                                hasChanged = true;
                            }
                        }
                    }
                }

            }
        }
        // The Boolean tells onPostExecute whether a list refresh is needed.
        return new Boolean(hasChanged);
    }

    protected void onCancelled() {
    }

    protected void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean)obj;
        // A cancelled run or an unchanged result skips the adapter refresh.
        if (isCancelled() || !boolean1.booleanValue()) {
            return;
        } else {
            BaseAdapter baseadapter = (BaseAdapter)audio.getListAdapter();
            if (baseadapter != null) {
                baseadapter.notifyDataSetChanged();
            }
        }
    }

    Audio72351 audio;


}
