/*
 * Runs in the background and walks the activity's playlist, keeping each track's cache-service
 * entry in line with its file and with the audio service. The result is a Boolean saying whether
 * anything changed. When the audio service is bound, the task also starts downloads for queued
 * tracks, moves non-current PLAYING or STREAMING entries to STOPPED, and sets the current track to
 * STREAMING, PLAYING or PAUSED. When it is not bound, the task only clears cached flags whose
 * files are missing.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskAlt2 extends AsyncTask
{
  /**
   * Shared with the UI thread; doInBackground reads its fields without synchronization.
   */
  Audio72361 activity;

  CacheSyncTaskAlt2(Audio72361 activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    boolean bRefreshList = false;

      // If either the playlist or the cache service is null, the task does no work and returns
      // false.
      if ((activity.playlist != null) && (activity.audioCacheService != null))
      {
        // Download permission is sampled once at the start and applies to every track in this run.
        boolean bAutoSaveEnabled = ConnectivityHelper.isDownloadAllowed();

        if (activity.audioService != null)
        {
          // All of the state marking below requires that the service's playlist is this activity's
          // playlist.
          boolean bIsInPlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
        AudioItem currentItem = null;

          if (bIsInPlaylist)
          {
            currentItem = activity.audioService.getCurrentItem();
          }
          else
          {
            // On this path bIsInPlaylist is false, so the placeholder can never make a track count
            // as current.
            currentItem = AudioItem.empty();
          }

          int count = activity.playlist.size();
          int trackIndex = 0;

          // Cancellation is checked before each track, so a cancelled run returns what it had
          // gathered up to that point.
          for (; (trackIndex < count) && (!isCancelled()); ++trackIndex)
        {
              AudioItem trackItem = activity.playlist.getItem(trackIndex);

          if (trackItem != null)
          {
                // The URI serves as the cache key for contains, getItem, setCached and setState.
                String cachePath = trackItem.getUri();
                boolean bIsCurrentTrack = trackItem.isSameItem(currentItem);

                if (activity.audioCacheService.contains(cachePath))
                {
                  CacheItem existingCache = activity.audioCacheService.getItem(cachePath);

                  // Caching is turned off for a track when its cache file no longer exists.
                  if ((existingCache.isCached() == true) && !(activity.isCached(cachePath)))
                  {
                  activity.audioCacheService.setCached(cachePath, false);
                      bRefreshList = true;
                  }

                  CacheState cacheState = existingCache.getState();

                  // Queued tracks are downloaded only if downloads are allowed, the track is
                  // cacheable and it is not a live stream; starting a download does not itself
                  // request a refresh.
                  if ((bAutoSaveEnabled) && (cacheState == CacheState.QUEUED))
                {
                          if ((trackItem.isCacheable()) && (trackItem.getTrackType().isLiveStream() == false))
                    {
                              activity.audioCacheService.startDownload(trackItem.getUri(), false, false);
                    }
                  }
                  else if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING)) && ((!bIsInPlaylist) ||
                          (!bIsCurrentTrack)))
                  {
                  activity.audioCacheService.setState(cachePath, CacheState.STOPPED);
                          bRefreshList = true;
                  }
                }

              // The current track's state is rewritten on every run while it plays or is paused,
              // and each write requests a refresh.
              if ((bIsInPlaylist) && (bIsCurrentTrack))
            {
                if (activity.audioService.isPlaying())
                {
                if (activity.audioService.isStreaming())
                  {
                  activity.audioCacheService.setState(cachePath, CacheState.STREAMING);
                          bRefreshList = true;
                  }
                  else
                  {
                  activity.audioCacheService.setState(cachePath, CacheState.PLAYING);
                          bRefreshList = true;
                  }

                }
              else if (activity.audioService.isPaused())
                {
                activity.audioCacheService.setState(cachePath, CacheState.PAUSED);
                      bRefreshList = true;
                }
              }
            }
          }
        }
        else
        {
        // Without a bound audio service, play states are left alone; only stale cached flags are
        // corrected.
        int count = activity.playlist.size();

          for (int trackIndex = 0; (trackIndex < count) && (!isCancelled()); ++trackIndex)
          {
            AudioItem trackItem = activity.playlist.getItem(trackIndex);

            if (trackItem != null)
            {
              String cachePath = trackItem.getUri();

            if ((activity.audioCacheService.contains(cachePath)) && (activity.audioCacheService.getItem(cachePath).isCached()))
              {
              boolean bIsCached = activity.isCached(cachePath);
                if (bIsCached == false)
                {
                activity.audioCacheService.setCached(cachePath, false);
                        bRefreshList = true;
                }
              }
            }
          }
        }
      }

      // Boxed because the raw AsyncTask passes the result as an Object.
      return new Boolean(bRefreshList);
  }

  /**
   * Empty, so cancelling does not roll back cache updates already applied.
   */
  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean bUpdateList = (Boolean)paramObject;

    // The Boolean is unboxed here, and the check skips the refresh for a task cancelled after its
    // background work.
    if ((isCancelled() == false) && (bUpdateList == true))
    {
      // Requires the list adapter to be a BaseAdapter.
      BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();

      if (listAdapter != null)
      {
      listAdapter.notifyDataSetChanged();
      }
    }
  }
}
