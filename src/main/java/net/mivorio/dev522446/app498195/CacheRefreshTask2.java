/*
 * Background pass that reconciles the cache service's entries with the Audio72296 playlist and
 * reports whether anything changed. doInBackground walks the playlist once, clears cached flags
 * for files that are gone, starts queued downloads when ConnectivityHelper allows them, and moves
 * each entry's state to match the audio service's current item. The Boolean it returns tells
 * onPostExecute, on the main thread, whether to refresh the list adapter.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask
{

    /**
     * Must be assigned before execute(); no constructor sets it.
     */
    Audio72296 audio;

    @Override
    protected final Object doInBackground(final Object[] params)
    {
        boolean flag;
        // Without a playlist or a bound cache service there is nothing to reconcile, so false is
        // returned and the adapter is left alone.
        if (audio.playlist == null || audio.audioCacheService == null)
        {
            return new Boolean(false);
        }
        // Read once per pass, so every queued item in this run sees the same download permission.
        boolean flag2 = ConnectivityHelper.isDownloadAllowed();
        // Becomes true on any state or cached-flag change and decides whether the adapter is
        // refreshed.
        flag = false;
        if (audio.audioService != null)
        {
            // An item here can only be the service's current track when the service plays this
            // same playlist; otherwise the comparison is made against AudioItem.empty().
            boolean flag3 = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            AudioItem audioobject = flag3 ? audio.audioService.getCurrentItem() : AudioItem.empty();
            int i = audio.playlist.size();
            for (int j = 0; j < i; j++)
            {
                // Checked for each item so a cancelled pass returns promptly, reporting the
                // changes made so far.
                if (isCancelled())
                {
                    return new Boolean(flag);
                }
                AudioItem audioobject1 = audio.playlist.getItem(j);
                if (audioobject1 == null)
                {
                    continue;
                }
                String s = audioobject1.getUri();
                boolean flag4 = audioobject1.isSameItem(audioobject);
                if (audio.audioCacheService.contains(s))
                {
                    CacheItem cacheitem = audio.audioCacheService.getItem(s);
                    // Drop cache entries whose file can no longer be read
                    if (cacheitem.isCached() && !audio.isCached(s))
                    {
                        audio.audioCacheService.setCached(s, false);
                        flag = true;
                    }
                    CacheState cachestate = cacheitem.getState();
                    // Queued entries start downloading only when downloads are allowed and the
                    // item is cacheable and not a live stream; otherwise an entry still marked
                    // PLAYING or STREAMING that is not the service's current item is reset to
                    // STOPPED.
                    if (flag2 && cachestate == CacheState.QUEUED)
                    {
                        if (audioobject1.isCacheable() && !audioobject1.getTrackType().isLiveStream())
                        {
                            audio.audioCacheService.startDownload(audioobject1.getUri(), false, false);
                        }
                    } else if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag3 || !flag4))
                    {
                        audio.audioCacheService.setState(s, CacheState.STOPPED);
                        flag = true;
                    }
                }
                // The current item gets STREAMING or PLAYING while the service plays and PAUSED
                // while it is paused; this block does not check that the cache holds an entry for
                // the URI, and any other service state leaves the entry as set above.
                if (flag3 && flag4)
                {
                    if (audio.audioService.isPlaying())
                    {
                        if (audio.audioService.isStreaming())
                        {
                            audio.audioCacheService.setState(s, CacheState.STREAMING);
                            flag = true;
                        } else
                        {
                            audio.audioCacheService.setState(s, CacheState.PLAYING);
                            flag = true;
                        }
                    } else
                    if (audio.audioService.isPaused())
                    {
                        audio.audioCacheService.setState(s, CacheState.PAUSED);
                        flag = true;
                    }
                }
            }
            return new Boolean(flag);
        }
        // With no audio service bound, only vanished cache files are reconciled; playback states
        // are not touched.
        flag = false;
        int k = audio.playlist.size();
        for (int l = 0; l < k; l++)
        {
            if (isCancelled())
            {
                return new Boolean(flag);
            }
            AudioItem audioobject2 = audio.playlist.getItem(l);
            if (audioobject2 == null)
            {
                continue;
            }
            String s1 = audioobject2.getUri();
            if (audio.audioCacheService.contains(s1) && audio.audioCacheService.getItem(s1).isCached() && !audio.isCached(s1))
            {
                audio.audioCacheService.setCached(s1, false);
                flag = true;
            }
        }
        return new Boolean(flag);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(final Object obj)
    {
        Boolean boolean1 = (Boolean) obj;
        // A cancelled task, or a pass with no changes, skips notifyDataSetChanged so the list is
        // not redrawn needlessly.
        if (!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter) audio.getListAdapter();
            if (baseadapter != null)
            {
                baseadapter.notifyDataSetChanged();
            }
        }
    }
}
