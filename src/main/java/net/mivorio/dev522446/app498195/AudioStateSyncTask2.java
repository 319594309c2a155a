/*
 * Syncs the cache service's entries for each item of the activity's playlist on a background
 * thread, and triggers a list redraw when any entry changed. If an audio service is bound it
 * clears stale cached flags, queues downloads, stops stale playing or streaming entries, and marks
 * the current item's state; if not, it only clears stale flags. The audio field must be set first,
 * and cancellation stops the loop before the next item.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class AudioStateSyncTask2 extends AsyncTask {
    Audio72259 audio;

    // Brings the cache flags and play states of the playlist items in line with the service; true if any changed.
    private Boolean sync72259() {
        if (audio.playlist == null || audio.cacheService == null) {
            // Nothing to compare without both a playlist and a cache service, so the task reports
            // no change.
            return new Boolean(false);
        }
        boolean downloadAllowed = ConnectivityHelper.isDownloadAllowed();
        boolean changed = false;
        if (audio.audioService != null) {
            // Items count as current only while the service plays this same playlist; otherwise
            // currentItem is the empty item and every branch below also tests isCurrentPlaylist.
            boolean isCurrentPlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            AudioItem currentItem = isCurrentPlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
            int count = audio.playlist.size();
            for (int index = 0; index < count && !isCancelled(); index++) {
                AudioItem item = audio.playlist.getItem(index);
                if (item != null) {
                    String url = item.getUri();
                    boolean isCurrent = item.isSameItem(currentItem);
                    if (audio.cacheService.contains(url)) {
                        CacheItem cacheItem = audio.cacheService.getItem(url);
                        // A cached entry loses its flag when the check on its url fails.
                        if (cacheItem.isCached() && !audio.isCached(url)) {
                            audio.cacheService.setCached(url, false);
                            changed = true;
                        }
                        CacheState state = cacheItem.getState();
                        // Queued entries are sent for download only while downloading is allowed
                        // and the item is not a live stream.
                        if (downloadAllowed && state == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                // No changed flag here, so a download start alone does not redraw
                                // the list.
                                audio.cacheService.startDownload(item.getUri(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrent)) {
                            audio.cacheService.setState(url, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // Applies even to urls with no cache entry, since this block sits outside the
                    // contains test.
                    if (isCurrentPlaylist && isCurrent) {
                        // A current item that is neither playing nor paused keeps its old state
                        // and does not count as a change.
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                audio.cacheService.setState(url, CacheState.STREAMING);
                                changed = true;
                            } else {
                                audio.cacheService.setState(url, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (audio.audioService.isPaused()) {
                            audio.cacheService.setState(url, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }

        } else {
            // Without an audio service, only cached flags whose check now fails are cleared.
            int count = audio.playlist.size();
            for (int index = 0; index < count && !isCancelled(); index++) {
                AudioItem item = audio.playlist.getItem(index);
                if (item != null) {
                    String url = item.getUri();
                    if (audio.cacheService.contains(url) && audio.cacheService.getItem(url).isCached() && !audio.isCached(url)) {
                        audio.cacheService.setCached(url, false);
                        changed = true;
                    }
                }
            }

        }
        // Never null, so onPostExecute can unbox it directly.
        return new Boolean(changed);
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return sync72259();
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // Skips the redraw when the task was cancelled, even if changes were found.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
