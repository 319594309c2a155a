package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Same reconciliation as the other sync task, for the other activity and its fields.
 */
final class CacheSyncTaskAlt2 extends AsyncTask
{
  Audio72361 activity;

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    boolean bRefreshList = false;

      // Needs both the playlist and the cache service, or the task returns false and no refresh
      // happens.
      if ((activity.playlist != null) && (activity.cacheService != null))
      {
        boolean bHasNetwork = ConnectivityHelper.a();
        boolean bAutoSaveEnabled = ConnectivityHelper.b();

        if (activity.audioService != null)
        {
          // The current item is real only if the service is playing this playlist; otherwise a
          // placeholder matches no track.
          boolean bIsInPlaylist = activity.playlist.b(activity.audioService.s());
        AudioItem currentItem = null;

          if (bIsInPlaylist)
          {
            currentItem = activity.audioService.y();
          }
          else
          {
            currentItem = AudioItem.a();
          }

          int count = activity.playlist.c();
          int trackIndex = 0;

          // isCancelled is checked every step so a cancelled sync exits mid-list.
          for (; (trackIndex < count) && (!isCancelled()); ++trackIndex)
        {
              AudioItem trackItem = activity.playlist.b(trackIndex);

          if (trackItem != null)
          {
                String cachePath = trackItem.b();
                boolean bIsCurrentTrack = trackItem.a(currentItem);

                if (activity.cacheService.b(cachePath))
                {
                  CacheItem existingCache = activity.cacheService.a(cachePath);

                  // Caching is turned off for a track when there is no network or its path is not
                  // allowed.
                  if ((existingCache.c() == true) && !((bHasNetwork) && (Audio72361.isCacheAllowed(activity, cachePath))))
                  {
                  activity.cacheService.a(cachePath, false);
                      bRefreshList = true;
                  }

                  CacheState cacheState = existingCache.b();

                  // Queued tracks are dealt with only when the second flag is set and never reach
                  // the STOPPED reset.
                  if ((bAutoSaveEnabled) && (cacheState == CacheState.QUEUED))
                {
                          if ((trackItem.l()) && (trackItem.e().b() == false))
                    {
                              activity.cacheService.a(trackItem.b(), false, false);
                    }
                  }
                  else if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING)) && ((!bIsInPlaylist) ||
                          (!bIsCurrentTrack)))
                  {
                  activity.cacheService.a(cachePath, CacheState.STOPPED);
                          bRefreshList = true;
                  }
                }

              // The current track's state is written after the reset, so it is the final state for
              // this pass.
              if ((bIsInPlaylist) && (bIsCurrentTrack))
            {
                if (activity.audioService.A())
                {
                if (activity.audioService.E())
                  {
                  activity.cacheService.a(cachePath, CacheState.STREAMING);
                          bRefreshList = true;
                  }
                  else
                  {
                  activity.cacheService.a(cachePath, CacheState.PLAYING);
                          bRefreshList = true;
                  }

                }
              else if (activity.audioService.B())
                {
                activity.cacheService.a(cachePath, CacheState.PAUSED);
                      bRefreshList = true;
                }
              }
            }
          }
        }
        else
        {
        // Without the audio service, only cache permission is rechecked.
        int count = activity.playlist.c();

          for (int trackIndex = 0; (trackIndex < count) && (!isCancelled()); ++trackIndex)
          {
            AudioItem trackItem = activity.playlist.b(trackIndex);

            if (trackItem != null)
            {
              String cachePath = trackItem.b();

            if ((activity.cacheService.b(cachePath)) && (activity.cacheService.a(cachePath).c()))
              {
              boolean bHasConnection = bHasNetwork && Audio72361.isCacheAllowed(activity, cachePath);
                if (bHasConnection == false)
                {
                activity.cacheService.a(cachePath, false);
                        bRefreshList = true;
                }
              }
            }
          }
        }
      }

      // true asks onPostExecute to redraw the list.
      return new Boolean(bRefreshList);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean bUpdateList = (Boolean)paramObject;

    // Unboxes the result; no redraw happens after cancellation.
    if ((isCancelled() == false) && (bUpdateList == true))
    {
      BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();

      if (listAdapter != null)
      {
      listAdapter.notifyDataSetChanged();
      }
    }
  }
}
