/*
 * Runs in the background to bring each playlist item's cache entry in line with the files on disk,
 * the download permission and the audio service's current item. doInBackground reads the
 * activity's playlist, cacheService and audioService fields and returns a Boolean that is true if
 * any entry was changed. onPostExecute reads that flag on the UI thread and redraws the list only
 * when it is set. With no audio service bound, only the missing-file check runs.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

// Brings the cache states of the playlist items in line with the connectivity and the current playback.
final class CacheRefreshTask6 extends AsyncTask {
    /**
     * Must be assigned before the task is executed, since doInBackground reads its fields without
     * a null check.
     */
    Audio72359 activity;

    protected final Object doInBackground(Object[] args) {
        boolean changed = false;

        // Without both a playlist and a cache service, no item is examined and the task returns
        // false.
        if (activity.playlist != null && activity.cacheService != null) {
            // Read once per run, so a connectivity change during the loop is not seen until the
            // next run.
            boolean wifi = ConnectivityHelper.isDownloadAllowed();
            if (activity.audioService != null) {
                // The service's current item is used only when the service holds this same
                // playlist; otherwise every comparison below is made against AudioItem.empty().
                boolean currentItemPlaying = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem currentAudioItem;
                if (currentItemPlaying) {
                    currentAudioItem = activity.audioService.getCurrentItem();
                } else {
                    currentAudioItem = AudioItem.empty();
                }
                int count = activity.playlist.size();

                // Cancellation stops the loop between items; changes already made to the cache
                // service stay in place, and AsyncTask then calls onCancelled instead of
                // onPostExecute, so the list is not redrawn.
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = activity.playlist.getItem(i);
                    // Null entries are skipped, so a gap in the playlist does not end the scan.
                    if (item == null) {
                        continue;
                    }
                    String trackId = item.getUri();
                    boolean isTrackActive = item.isSameItem(currentAudioItem);
                    if (activity.cacheService.contains(trackId)) {
                        CacheItem cacheItem = activity.cacheService.getItem(trackId);
                        // A download flag is cleared when the track's cache file no longer exists.
                        if (cacheItem.isCached() && !Audio72359.isCached(activity, trackId)) {
                            activity.cacheService.setCached(trackId, false);
                            changed = true;
                        }

                        CacheState cacheItemState = cacheItem.getState();
                        // A QUEUED entry starts downloading only when downloads are allowed and
                        // the item is cacheable and not a live stream; otherwise it stays QUEUED.
                        // Starting a download does not set changed.
                        if (wifi && cacheItemState == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                activity.cacheService.startDownload(item.getUri(), false, false);
                            }
                        } else if (cacheItemState == CacheState.PLAYING || cacheItemState == CacheState.STREAMING) {
                            if (!currentItemPlaying || !isTrackActive) {
                                activity.cacheService.setState(trackId, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }

                    // This runs even when the cache service has no entry for the track, so
                    // setState is called for the active track on every run.
                    if (currentItemPlaying && isTrackActive) {
                        if (activity.audioService.isPlaying()) {
                            if (activity.audioService.isStreaming()) {
                                activity.cacheService.setState(trackId, CacheState.STREAMING);
                            } else {
                                activity.cacheService.setState(trackId, CacheState.PLAYING);
                            }
                            changed = true;
                        } else if (activity.audioService.isPaused()) {
                            activity.cacheService.setState(trackId, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            } else {
                // With no audio service there is no current item, so only cache files that have
                // gone missing are cleared.
                int count = activity.playlist.size();
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    String trackId = item.getUri();
                    if (activity.cacheService.contains(trackId)) {
                        CacheItem cacheItem = activity.cacheService.getItem(trackId);
                        if (cacheItem.isCached() && !Audio72359.isCached(activity, trackId)) {
                            activity.cacheService.setCached(trackId, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        return new Boolean(changed); }


    /**
     * The cast requires the activity's list adapter to extend BaseAdapter.
     */
    protected final void onPostExecute(Object result) {
        boolean changed = ((Boolean)result).booleanValue();
        if (!isCancelled() && changed) {
            ListAdapter adapter = activity.getListAdapter();
            if (adapter != null)
                ((BaseAdapter)adapter).notifyDataSetChanged();
        }
    }

    /**
     * Intentionally empty: on cancellation nothing is redrawn.
     */
    protected final void onCancelled() {
    }
}
