package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that syncs each playlist item's cache entry with network state and the player;
 * returns whether any entry changed.
 */
final class CacheSyncTaskB extends AsyncTask {
        Audio72345 activity; // Pointer to parent Audio72345 Activity

        @Override
        protected Object doInBackground(final Object... params) {
            // Returns false, so no refresh happens until both the playlist and the cache service
            // exist.
            if (activity.playlist == null || activity.audioCacheService == null) {
                return new Boolean(false); // Not initialised yet
            }

            final boolean haveNetwork = ConnectivityHelper.isNetworkAvailable();
            final boolean online = ConnectivityHelper.isOnline();

            boolean itemChanged = false;

            if (activity.audioService != null) {
                // The current item counts only when the service plays this same playlist; an empty
                // item matches nothing.
                final boolean playerActive = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                final AudioItem current = playerActive ? activity.audioService.getCurrentItem() : AudioItem.empty();
                final int playlistCount = activity.playlist.getCount();
                for (int i = 0; i < playlistCount; i++) {
                    // A cancel stops the pass between items; changes already made are kept.
                    if (isCancelled()) {
                        // Cancelled
                        break;
                    }

                    final AudioItem item = activity.playlist.getItem(i);
                    if (item == null) {
                        // Invalid item
                        continue;
                    }

                    final String key = item.getKey();
                    final boolean isCurrentItem = item.isSameItem(current);

                    if (activity.audioCacheService.hasItem(key)) {
                        final CacheItem cacheItem = activity.audioCacheService.getCacheItem(key);

                        if (cacheItem.isCaching()) {
                            // Caching is turned off when there is no network or access$3300
                            // rejects the key.
                            final boolean okToCache = haveNetwork && Audio72345.access$3300(activity, key);
                            if(!okToCache) {
                                activity.audioCacheService.setCaching(key, false);
                                itemChanged = true;
                            }
                        }

                        final CacheState cacheState = cacheItem.getCacheState();

                        // Only remote downloadable items are requeued, and only when online; this
                        // does not set itemChanged.
                        if (online && cacheState == CacheState.QUEUED) {
                            if (item.isDownloadable() && !item.getLocation().isLocal()) {
                                activity.audioCacheService.updateCaching(item.getKey(), false, false);
                            }
                        }
                        else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                            // Sync state if not streaming current index...
                            if (!playerActive || !isCurrentItem) {
                                // Stale PLAYING or STREAMING states on non-current items are reset
                                // so only one entry is active.
                                activity.audioCacheService.setState(key, CacheState.STOPPED);
                                itemChanged = true;
                            }
                        }
                    }

                    // Runs after the reset, so the current item ends with its live player state.
                    if (playerActive && isCurrentItem) {
                        // Check if we're streaming and sync cache state
                        if (activity.audioService.isPlaying()) {
                            if (activity.audioService.isStreaming()) {
                                activity.audioCacheService.setState(key, CacheState.STREAMING);
                                itemChanged = true;
                           } else {
                               activity.audioCacheService.setState(key, CacheState.PLAYING);
                               itemChanged = true;
                           }
                        }
                        else if (activity.audioService.isPaused()) {
                            activity.audioCacheService.setState(key, CacheState.PAUSED);
                            itemChanged = true;
                        }
                    }
                }
            }
            else {
                // No player...
                final int playlistCount = activity.playlist.getCount();
                // With no player, only the caching flags are checked.
                for (int i = 0; i < playlistCount; i++) {
                    if (isCancelled()) {
                        // Cancelled
                        break;
                    }
                    final AudioItem item = activity.playlist.getItem(i);
                    if (item == null) {
                        // Invalid item
                        continue;
                    }

                    final String key = item.getKey();
                    if (activity.audioCacheService.hasItem(key)) {
                        final CacheItem cacheItem = activity.audioCacheService.getCacheItem(key);
                        if (cacheItem.isCaching()) {
                            final boolean okToCache = haveNetwork && Audio72345.access$3300(activity, key);
                            if(!okToCache) {
                                activity.audioCacheService.setCaching(key, false);
                                itemChanged = true;
                            }
                        }
                    }
                }
            }
            return new Boolean(itemChanged);
        }

        @Override
        protected void onCancelled() {
            // Do nothing...
        }

        @Override
        protected void onPostExecute(Object result) {
            final Boolean itemChanged = (Boolean) result; // Result of doInBackground
            // The list is not redrawn after a cancel, even if some entries changed.
            if (!isCancelled() && itemChanged) {
                // Need to refresh List
                final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
