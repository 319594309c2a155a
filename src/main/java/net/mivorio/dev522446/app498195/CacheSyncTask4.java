/*
 * Reconciles the cache service's per-track state with the playlist and the player on a background
 * thread, then refreshes the list on the UI thread if anything changed. With a player bound it
 * clears cached flags whose files are gone, starts downloads for queued items when online, resets
 * stale PLAYING or STREAMING states and sets the current item's state from the player; without one
 * it only clears missing cached flags. The Boolean from doInBackground carries whether any state
 * changed into onPostExecute.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask4 extends AsyncTask {
        /**
         * doInBackground reads this activity's playlist and services; onPostExecute reads its list
         * adapter.
         */
        Audio72344 activity; // Pointer to parent Audio72344 Activity

        CacheSyncTask4(Audio72344 activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(final Object... params) {
            // Either one missing means nothing can be compared yet, so the task reports no change
            // and the list is left alone.
            if (activity.playlist == null || activity.audioCacheService == null) {
                return new Boolean(false); // Not initialised yet
            }

            // Read once per run, so every queued item in this pass is judged against the same
            // connectivity answer.
            final boolean online = ConnectivityHelper.isDownloadAllowed();

            boolean itemChanged = false;

            if (activity.audioService != null) {
                // When the player holds another playlist, current is the empty item, and the
                // playerActive checks below keep any item from being treated as current.
                final boolean playerActive = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                final AudioItem current = playerActive ? activity.audioService.getCurrentItem() : AudioItem.empty();
                final int playlistCount = activity.playlist.size();
                for (int i = 0; i < playlistCount; i++) {
                    // Checked per item so cancel(true) ends the scan early; changes made up to
                    // that point still count.
                    if (isCancelled()) {
                        // Cancelled
                        break;
                    }

                    final AudioItem item = activity.playlist.getItem(i);
                    if (item == null) {
                        // Invalid item
                        continue;
                    }

                    final String key = item.getUri();
                    final boolean isCurrentItem = item.isSameItem(current);

                    if (activity.audioCacheService.contains(key)) {
                        final CacheItem cacheItem = activity.audioCacheService.getItem(key);

                        // Example: a track flagged cached whose file isTrackCached no longer finds
                        // gets its cached flag cleared, which counts as a change.
                        if (cacheItem.isCached()) {
                            // Caching stops for an item when its cache file is missing.
                            final boolean okToCache = activity.isTrackCached(key);
                            if(!okToCache) {
                                activity.audioCacheService.setCached(key, false);
                                itemChanged = true;
                            }
                        }

                        final CacheState cacheState = cacheItem.getState();

                        // Queued items download only when downloads are allowed; live streams and
                        // non-cacheable items stay queued, and starting a download is not counted
                        // as a change.
                        if (online && cacheState == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                activity.audioCacheService.startDownload(item.getUri(), false, false);
                            }
                        }
                        else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                            // Sync state if not streaming current index...
                            if (!playerActive || !isCurrentItem) {
                                // A PLAYING or STREAMING state left on an item the player is not
                                // on is reset to STOPPED.
                                activity.audioCacheService.setState(key, CacheState.STOPPED);
                                itemChanged = true;
                            }
                        }
                    }

                    // Runs even when the item has no cache entry; STREAMING is chosen over PLAYING
                    // when the player streams, and a player neither playing nor paused leaves the
                    // state alone.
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
                final int playlistCount = activity.playlist.size();
                // Without a player only missing cache files are reconciled; play states are not
                // touched.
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

                    final String key = item.getUri();
                    if (activity.audioCacheService.contains(key)) {
                        final CacheItem cacheItem = activity.audioCacheService.getItem(key);
                        if (cacheItem.isCached()) {
                            final boolean okToCache = activity.isTrackCached(key);
                            if(!okToCache) {
                                activity.audioCacheService.setCached(key, false);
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
            // Only a reported change triggers notifyDataSetChanged, so an unchanged scan causes no
            // list redraw.
            if (!isCancelled() && itemChanged) {
                // Need to refresh List
                final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
