package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Task to refresh cache state of playlist items
 */
final class CacheRefreshTaskAlt extends AsyncTask {
    Audio72306 audio;

    /**
     * Walks the playlist, clears cache flags that no longer hold, queues caching on wifi and
     * brings playing, streaming and paused states in line with the service. Returns true in a
     * Boolean when any item state changed.
     */
    protected final Object doInBackground(Object... params) {
        boolean refresh = false;
        if (this.audio.playlist != null && this.audio.cacheService != null) {
            // Network status is read once before the loop, so every item in one pass is judged
            // against the same snapshot.
            final boolean wifiNetwork = ConnectivityHelper.isDownloadAllowed();
            if (this.audio.audioService != null) {
                // If the current track is within the playlist, then get the current track before
                // processing the playlist items
                final boolean currentInPlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
                // When the service plays another playlist, an empty item is used so no item here
                // is treated as current.
                final AudioItem currentItem = (currentInPlaylist)
                        ? this.audio.audioService.getCurrentItem()
                        : AudioItem.empty();
                for (int itemPos = 0, listSize = this.audio.playlist.size(); itemPos < listSize; itemPos++) {

                    // Check cancelled status between items
                    if (this.isCancelled()) {
                        // Cancelling stops the pass between items; states already changed stay
                        // changed, and onPostExecute then skips the list refresh.
                        break;
                    }

                    // Get the item
                    final AudioItem item = this.audio.playlist.getItem(itemPos);

                    if (item != null) {
                        // Get the item id
                        final String id = item.getUri();

                        // Check if item matches the current track
                        final boolean currentComparison = item.isSameItem(currentItem);

                        // Items with no cache entry are skipped for the cache checks but can still
                        // be marked as the current item below.
                        if (this.audio.cacheService.contains(id)) {
                            final CacheItem citem = this.audio.cacheService.getItem(id);

                            // First, check items that have caches
                            if (citem.isCached()) {
                                // Check cache file status
                                final boolean cached = this.audio.isCacheValid(id);

                                // If the cache file is gone then remove
                                if (!cached) {
                                        // A cached copy is marked uncached only when the cache is no
                                        // longer valid.
                                        this.audio.cacheService.setCached(id, false);
                                        refresh = true;
                                }
                            }

                            // Get the cache state of the item
                            final CacheState state = citem.getState();

                            // Caching is only requested on wifi and only for queued items; on
                            // other networks a queued item falls through to the else branch and is
                            // left as it is.
                            if (wifiNetwork && state == CacheState.QUEUED) {
                                // If this item is cachable and not a live stream, then we request its
                                // cache
                                if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                                                        this.audio.cacheService.startDownload(item.getUri(), false, false);
                                }
                            } else {
                                // Leftover playing or streaming marks on items other than the
                                // current one are reset, so only one item shows as active.
                                if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                    /* Only reset playing or streaming status for this item if its not the CURRENT
                                     * item.
                                     */
                                    if (!currentInPlaylist || !currentComparison) {
                                        // Remove this item from playing or streaming state
                                        this.audio.cacheService.setState(id, CacheState.STOPPED);
                                        refresh = true;
                                    }
                                }
                            }
                        }

                        // Runs whether or not the item has a cache entry, and sets the current
                        // item's state from the live service state.
                        if (currentInPlaylist && currentComparison) {
                            // The current state of the player may or may not have changed,
                            // double-check it here

                            // Get the current item state
                            if (this.audio.audioService.isPlaying()) {
                                // May be playing or streaming
                                if (this.audio.audioService.isStreaming()) {
                                    // Current is streaming
                                    this.audio.cacheService.setState(id, CacheState.STREAMING);
                                    refresh = true;
                                } else {
                                    // Current is playing
                                    this.audio.cacheService.setState(id, CacheState.PLAYING);
                                    refresh = true;
                                }
                            } else {
                                // A service that is neither playing nor paused leaves the stored
                                // state as it is.
                                if (this.audio.audioService.isPaused()) {
                                    // Current item is paused
                                    this.audio.cacheService.setState(id, CacheState.PAUSED);
                                    refresh = true;
                                }
                            }
                        }
                    }
                }
            } else {
                // No current item to check against
                for (int itemPos = 0, listSize = this.audio.playlist.size(); itemPos < listSize; itemPos++) {

                    // Check cancelled status between items
                    if (this.isCancelled()) {
                        // Without a service there is no current item, so only stale cache flags
                        // are cleared.
                        break;
                    }

                    // Get the item
                    final AudioItem item = this.audio.playlist.getItem(itemPos);

                    if (item != null) {
                        // Get the item id
                        final String id = item.getUri();

                        if (this.audio.cacheService.contains(id)) {
                            final CacheItem citem = this.audio.cacheService.getItem(id);

                            // First, check items that have caches
                            if (citem.isCached()) {
                                // Check cache file status
                                final boolean cached = this.audio.isCacheValid(id);

                                // If the cache file is gone then remove
                                if (!cached) {
                                    this.audio.cacheService.setCached(id, false);
                                    refresh = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The result is boxed because the raw AsyncTask passes it to onPostExecute as an Object.
        return new Boolean(refresh);
    }

    protected final void onPostExecute(Object obj) {
        final Boolean refresh = (Boolean)obj;
        // A cancelled task never refreshes the list, even when it changed states before stopping.
        if (!this.isCancelled() && refresh) {
            // Inform the list of the data change
            final BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected final void onCancelled() {
        // Don't need to do anything on cancellation

        // The cancelled state is checked directly
    }
}
