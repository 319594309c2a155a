/*
 * Reconciles the cache service's per-track records with the activity's playlist on a background
 * thread, then refreshes the list on the UI thread if anything changed. Each item has its cached
 * flag cleared when its file is gone. Queued items start downloading when that is allowed, stale
 * playing states become stopped, and the service's current item takes the player's state. Without
 * a playback service only cached flags are checked, and either loop ends early on cancellation.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask {

    CacheSyncTask(Audio72219 activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        boolean anyChanged = false;
        // With no playlist or no cache service the task reports no change.
        if (activity.playlist != null && activity.audioCacheService != null) {
            boolean shouldPreload = ConnectivityHelper.isDownloadAllowed();
            if (activity.audioService != null) {
                // Current-track matching applies only when the service plays this same playlist;
                // otherwise items are compared against AudioItem.empty().
                boolean isTheService = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem currentTrack = isTheService ? activity.audioService.getCurrentItem() : AudioItem.empty();
                int playlistSize = activity.playlist.size();
                for (int index = 0; index < playlistSize && !isCancelled(); index++) {
                    AudioItem item = activity.playlist.getItem(index);
                    // Null entries are skipped rather than ending the pass.
                    if (item == null) continue;
    
                    String trackId = item.getUri();
                    boolean isThisTrack = item.isSameItem(currentTrack);
                    boolean removed = false;
    
                    if (activity.audioCacheService.contains(trackId)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(trackId);
    
                        if (cacheItem.isCached()) {
                            // The cached flag is kept only while the cache file exists; any other
                            // case clears it.
                            boolean keepFile = activity.isCached(trackId);
                            if (!keepFile) {
                                activity.audioCacheService.setCached(trackId, false);
                                removed = true;
                            }
                        }
    
                        CacheState state = cacheItem.getState();
    
                        // A QUEUED cacheable, non-live item downloads only when downloading is
                        // allowed; otherwise it stays QUEUED, since the else-if matches only
                        // PLAYING or STREAMING.
                        if (shouldPreload && state == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                activity.audioCacheService.startDownload(item.getUri(), false, false);
                            }
                        } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            // Example: if the service moved from track 2 to track 3, track 2's
                            // PLAYING record becomes STOPPED here.
                            boolean isActiveTrack = isTheService && isThisTrack;
                            if (!isActiveTrack) {
                                activity.audioCacheService.setState(trackId, CacheState.STOPPED);
                                removed = true;
                            }
                        }
                    }
    
                    // The current item is then set from the service: playing and streaming gives
                    // STREAMING, other playing gives PLAYING, paused gives PAUSED, and other
                    // states leave it. This runs even when the cache had no record for the track.
                    if (isTheService && isThisTrack) {
                        if (activity.audioService.isPlaying()) {
                            if (activity.audioService.isStreaming()) {
                                activity.audioCacheService.setState(trackId, CacheState.STREAMING);
                            } else {
                                activity.audioCacheService.setState(trackId, CacheState.PLAYING);
                            }
                            removed = true;
                        } else if (activity.audioService.isPaused()) {
                            activity.audioCacheService.setState(trackId, CacheState.PAUSED);
                            removed = true;
                        }
                    }
    
                    // The removed flag marks any change to this track, not only removals.
                    if (removed) anyChanged = true;
                }
            } else {
                // without the playback service only the download flags are updated
                int playlistSize = activity.playlist.size();
                for (int index = 0; index < playlistSize && !isCancelled(); index++) {
                    AudioItem item = activity.playlist.getItem(index);
                    if (item == null) continue;
    
                    String trackId = item.getUri();
                    if (activity.audioCacheService.contains(trackId)
                            && activity.audioCacheService.getItem(trackId).isCached()) {
                        boolean keepFile = activity.isCached(trackId);
                        if (!keepFile) {
                            activity.audioCacheService.setCached(trackId, false);
                            anyChanged = true;
                        }
                    }
                }
            }
        }
    
        return new Boolean(anyChanged);
    }

    @Override
    protected final void onCancelled() {
        // nothing to clean up
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean any_changed = (Boolean) result;
        // onPostExecute runs on the UI thread; a task cancelled after its loop finished skips the
        // refresh.
        if (!isCancelled() && any_changed) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    Audio72219 activity;
}
