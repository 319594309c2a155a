/*
 * Background pass that reconciles the cache service's entries with the activity's playlist and
 * reports whether anything changed. For each item with a cache entry, it clears the cached flag
 * when the activity's own check on the URL fails. With the playback service bound, it also starts
 * queued downloads when allowed, stops entries left playing or streaming by other tracks, and
 * marks the current track as streaming, playing or paused. onPostExecute refreshes the list
 * adapter only for a true result from an uncancelled task. No constructor sets activity, so it
 * must be assigned before execute.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask5 extends AsyncTask {
    Audio72347 activity;

    @Override
    protected final Object doInBackground(Object params[]) {
        // Any state change sets this, so a single adapter refresh covers the whole pass.
        boolean changed = false;
        // Without a playlist or a cache service the pass changes nothing and returns false.
        if (activity.playlist == null || activity.cacheService == null) {
            // Cache service not available
            if (activity.playlist != null && activity.cacheService == null) {
                // Nothing to check without the cache service
            }
        } else {
            // Cache service is used
            boolean wifiConnected = ConnectivityHelper.isDownloadAllowed();
            if (activity.audioService != null) {
                // Current-track handling applies only when the activity shows the service's
                // playlist. Otherwise currentItem is AudioItem.empty(), and the false
                // isCurrentPlaylist keeps every current-track branch off.
                boolean isCurrentPlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem currentItem;
                String url;
                if (isCurrentPlaylist)
                    currentItem = activity.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int count = activity.playlist.size();
                int i = 0;
                // Cancellation is checked before each item, so a cancelled task stops between
                // items. count is read once, so items added during the pass are not visited.
                do {
                    // Iterate over all items in playlist
                    if (i >= count || isCancelled())
                        break;
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        // Item is not null. Checks whether is in cache list
                        url = item.getUri();
                        boolean isCurrentItem = item.isSameItem(currentItem);
                        if (activity.cacheService.contains(url)) {
                            // Item in cache table. Checks whether is really cached
                            CacheItem cacheitem = activity.cacheService.getItem(url);
                            // A cached entry is marked uncached when the activity's check on
                            // the URL fails.
                            if (cacheitem.isCached() && !Audio72347.isCached(activity, url)) {
                                activity.cacheService.setCached(url, false);
                                changed = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // Queued items start caching only when downloads are allowed, and never for live
                            // streams.
                            if (wifiConnected && cachestate == CacheState.QUEUED) {
                                // Queued item on Wi-Fi: start caching it
                                if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                    activity.cacheService.startDownload(item.getUri(), false, false);
                                }
                            } else if (cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) {
                                // The current track keeps its state here; the block below sets it
                                // again.
                                if (isCurrentPlaylist && isCurrentItem)
                                    ;
                                else {
                                    // No longer the current track
                                    activity.cacheService.setState(url, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        // This runs whether or not the item had a cache entry. Example: if the
                        // current item is streaming and its entry is already STREAMING, the block
                        // above leaves it alone, but this branch sets STREAMING again and sets
                        // changed to true. So a playing or paused track refreshes the adapter on
                        // every pass.
                        if (isCurrentPlaylist && isCurrentItem && activity.audioService.isPlaying())
                            if (activity.audioService.isStreaming()) {
                                activity.cacheService.setState(url, CacheState.STREAMING);
                                changed = true;
                            } else {
                                activity.cacheService.setState(url, CacheState.PLAYING);
                                changed = true;
                            }
                        else if (isCurrentPlaylist && isCurrentItem && activity.audioService.isPaused()) {
                            activity.cacheService.setState(url, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                    i++;
                } while (true);
            } else {
                // No playback service: only check the cached entries
                int count = activity.playlist.size();
                int index = 0;
                while (index < count && !isCancelled()) {
                    AudioItem item = activity.playlist.getItem(index);
                    if (item != null) {
                        // For all items in playlist
                        String url = item.getUri();
                        if (activity.cacheService.contains(url) && activity.cacheService.getItem(url).isCached() && !Audio72347.isCached(activity, url)) {
                            activity.cacheService.setCached(url, false);
                            changed = true;
                        }
                    }
                    index++;
                }
            }
        }
        // The raw AsyncTask passes Object, so the result is boxed here and cast back in
        // onPostExecute.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean result = (Boolean) obj;
        // A cancelled task skips the refresh even if it found changes.
        if (!isCancelled() && result.booleanValue()) {
            // The cast to BaseAdapter is needed for notifyDataSetChanged; a null adapter is
            // skipped.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
