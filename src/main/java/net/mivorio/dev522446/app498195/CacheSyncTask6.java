/*
 * Off the UI thread, reconciles the cache service's entry for each track in the activity's
 * playlist with the files on disk and with the player's state. The background step returns whether
 * any entry changed, and onPostExecute uses that to refresh the list. When the audio service is
 * bound, the task also starts queued downloads, stops stale play states and marks the current
 * track. Without it, the task only clears cached flags whose files are missing.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask6 extends AsyncTask
{
  /**
   * Read from the background thread; its playlist and service fields are used without locking.
   */
  Audio72360 activity;

  CacheSyncTask6(Audio72360 activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    boolean bRefreshList = false;

    // With no playlist or no cache service the task returns false and the list is not refreshed.
    if ((activity.playlist != null) && (activity.cacheService != null))
    {
      // Whether downloads are allowed is read once per run, not once per track.
      boolean bConservative = ConnectivityHelper.isDownloadAllowed();

      if (activity.audioService != null)
      {
        // True only when the service is playing this activity's playlist; every state change below
        // depends on it.
        boolean bIsInPlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
        AudioItem currentItem = null;

        if (bIsInPlaylist)
        {
          currentItem = activity.audioService.getCurrentItem();
        }
        else
        {
          // The placeholder item is only ever checked together with bIsInPlaylist, which is false
          // on this path, so no track here is treated as current.
          currentItem = AudioItem.empty();
        }

        int count = activity.playlist.size();
        int trackIndex = 0;

        // The loop checks isCancelled on each pass, so a cancelled task stops early with the flag
        // it has so far.
        for (; (trackIndex < count) && (!isCancelled()); ++trackIndex)
        {
          AudioItem trackItem = activity.playlist.getItem(trackIndex);

          if (trackItem != null)
          {
            // The track URI is the key used for every cache-service lookup and update.
            String cachePath = trackItem.getUri();
            boolean bIsCurrentTrack = trackItem.isSameItem(currentItem);

            if (activity.cacheService.contains(cachePath))
            {
              CacheItem existingCache = activity.cacheService.getItem(cachePath);
              boolean bExists = existingCache.isCached();

              // A cached track is switched off when its cache file no longer exists.
              if ((bExists) && !Audio72360.isCachedFile(activity, cachePath))
              {
                activity.cacheService.setCached(cachePath, false);
                bRefreshList = true;
              }

              CacheState cacheState = existingCache.getState();

              // A QUEUED entry starts a download only when downloads are allowed and the track is
              // cacheable and not a live stream; this path does not request a list refresh.
              if ((bConservative) && (cacheState == CacheState.QUEUED))
              {
                if ((trackItem.isCacheable()) && (trackItem.getTrackType().isLiveStream() == false))
                {
                  activity.cacheService.startDownload(trackItem.getUri(), false, false);
                }
              }
              else if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING)) && ((!bIsInPlaylist) ||
                      (!bIsCurrentTrack)))
              {
                activity.cacheService.setState(cachePath, CacheState.STOPPED);
                bRefreshList = true;
              }
            }

            // While the current track is playing or paused, its state is written and a refresh is
            // requested on every run.
            if ((bIsInPlaylist) && (bIsCurrentTrack))
            {
              if (activity.audioService.isPlaying())
              {
                if (activity.audioService.isStreaming())
                {
                  activity.cacheService.setState(cachePath, CacheState.STREAMING);
                  bRefreshList = true;
                }
                else
                {
                  activity.cacheService.setState(cachePath, CacheState.PLAYING);
                  bRefreshList = true;
                }

              }
              else if (activity.audioService.isPaused())
              {
                activity.cacheService.setState(cachePath, CacheState.PAUSED);
                bRefreshList = true;
              }
            }
          }
        }
      }
      else
      {
        // Service not bound: only the cached flags of entries whose files have gone are cleared.
        int count = activity.playlist.size();

        for (int trackIndex = 0; (trackIndex < count) && (!isCancelled()); ++trackIndex)
        {
          AudioItem trackItem = activity.playlist.getItem(trackIndex);

          if (trackItem != null)
          {
            String cachePath = trackItem.getUri();

            if ((activity.cacheService.contains(cachePath)) && (activity.cacheService.getItem(cachePath).isCached()))
            {
              boolean bIsCached = Audio72360.isCachedFile(activity, cachePath);
              if (bIsCached == false)
              {
                activity.cacheService.setCached(cachePath, false);
                bRefreshList = true;
              }
            }
          }
        }
      }
    }

    // The result is boxed because the task is a raw AsyncTask; onPostExecute unboxes it.
    return new Boolean(bRefreshList);
  }

  /**
   * Nothing to undo on cancel; cache changes already made in the background stay.
   */
  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean bUpdateList = (Boolean)paramObject;
    // A task cancelled after finishing its work does not refresh the list.
    if ((!isCancelled()) && (bUpdateList.booleanValue() == true))
    {
      // The cast requires the list adapter to be a BaseAdapter.
      BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
      if (listAdapter != null)
      {
        listAdapter.notifyDataSetChanged();
      }
    }
  }
}
