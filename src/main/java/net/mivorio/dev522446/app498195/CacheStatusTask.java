/*
 * Runs a background pass over the activity's playlist that matches each item's cache entry to what
 * the player is doing. The pass clears cached marks that fail the URL check, starts queued
 * downloads, stops items that are no longer current, and sets the current item to STREAMING,
 * PLAYING or PAUSED. The boolean result goes to onPostExecute on the UI thread, which refreshes
 * the list adapter only when something changed and the task was not cancelled.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache states of the playlist items in line with the player; returns whether any state changed.
final class CacheStatusTask extends AsyncTask {

    CacheStatusTask() {
    }

    /**
     * Returns Boolean.FALSE straight away when there is no playlist or no cache service, so
     * nothing is touched until both exist.
     */
    protected Object doInBackground(Object aobj[]) {
        boolean hasChanged = false;
        if (audio.playlist == null || audio.cacheService == null) {
        } else {
            // The download setting is read once per pass, so a change made during the loop takes
            // effect on the next run.
            boolean preloadsetting = ConnectivityHelper.isDownloadAllowed();
            if (audio.audioService != null) {
                // The current item only counts if the player is working on this same playlist;
                // otherwise no row may be treated as current.
                boolean playlistcontainscurrentitem = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem currentitem;

                if (playlistcontainscurrentitem) {
                    currentitem = audio.audioService.getCurrentItem();
                } else {
                    // Any placeholder here is safe, because each later use of the current item
                    // also tests playlistcontainscurrentitem.
                    currentitem = AudioItem.empty();
                }
                int maxsize = audio.playlist.size();
                // isCancelled is checked on every step, so a cancelled task stops partway and
                // returns only the changes it has made so far.
                for (int i = 0; i < maxsize && !isCancelled(); i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean isCurrentItem = item.isSameItem(currentitem);
                        // getItem is only reached for URLs the cache already holds, so c is looked
                        // up only for known entries.
                        if (audio.cacheService.contains(url)) {
                            CacheItem c = audio.cacheService.getItem(url);
                            // A cached mark is cleared unless the cache check on the URL passes.
                            if (c.isCached() && !Audio72351.isCached(audio, url)) {
                                audio.cacheService.setCached(url, false);
                                hasChanged = true;
                            }
                            CacheState cacheState = c.getState();
                            // When downloads are allowed, queued downloads start only for cacheable
                            // items that are not live streams.
                            if (preloadsetting && cacheState == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                    audio.cacheService.startDownload(item.getUri(), false, false);
                                }
                            } else if (cacheState == CacheState.STREAMING ||
                                    cacheState == CacheState.PLAYING) {
                                // A STREAMING or PLAYING mark is reset to STOPPED on any row other
                                // than the current item, for example on the track the player has
                                // just left.
                                if (!playlistcontainscurrentitem || !isCurrentItem) {
                                    audio.cacheService.setState(url, CacheState.STOPPED);
                                    hasChanged = true;
                                }
                            }
                        }
                        // The current row is handled after the reset above, which never fires for
                        // it. A playing stream becomes STREAMING, other playback becomes PLAYING,
                        // and a pause becomes PAUSED. hasChanged is set even if the state already
                        // matched, so the list is redrawn on every pass while playback is active.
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
                // With no playback service, only cached marks are reconciled.
                int maxsize = audio.playlist.size();
                for (int i = 0; i < maxsize && !isCancelled(); i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (audio.cacheService.contains(url)) {
                            CacheItem c = audio.cacheService.getItem(url);
                            if (c.isCached() && !Audio72351.isCached(audio, url)) {
                                audio.cacheService.setCached(url, false);
                                hasChanged = true;
                            }
                        }
                    }
                }

            }
        }
        // The result is boxed because the raw AsyncTask passes an Object to onPostExecute.
        return new Boolean(hasChanged);
    }

    protected void onCancelled() {
    }

    /**
     * Runs on the UI thread after doInBackground, so notifying the adapter here is allowed.
     */
    protected void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean)obj;
        if (isCancelled() || !boolean1.booleanValue()) {
            return;
        } else {
            // The cast assumes the list adapter is a BaseAdapter; a missing adapter is skipped.
            BaseAdapter baseadapter = (BaseAdapter)audio.getListAdapter();
            if (baseadapter != null) {
                baseadapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both phases dereference this, so it must be assigned before execute is called.
     */
    Audio72351 audio;


}
