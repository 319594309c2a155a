package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Reconciles the cache service's per-track state with the playlist and player off the UI thread,
 * and returns whether the list must be redrawn.
 */
final class CacheSyncTask6 extends AsyncTask
{
  Audio72360 activity;

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    boolean bRefreshList = false;

    // Without both the playlist and the cache service there is nothing to reconcile, so the task
    // returns false.
    if ((activity.playlist != null) && (activity.cacheService != null))
    {
      boolean bHasNetwork = ConnectivityHelper.a();
      boolean bConservative = ConnectivityHelper.b();

      if (activity.audioService != null)
      {
        // Only when the service is playing this same playlist can one of its items be the current
        // track; otherwise a placeholder item is compared, which matches no real track.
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

        // Cancellation is checked before each track so a cancelled sync stops early instead of
        // walking the whole playlist.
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
              boolean bExists = existingCache.c();

              // A cached track is switched off when there is no network or caching is not allowed
              // for its path.
              if ((bExists) && !(bHasNetwork && Audio72360.isCacheAllowed(activity, cachePath)))
              {
                activity.cacheService.a(cachePath, false);
                bRefreshList = true;
              }

              CacheState cacheState = existingCache.b();

              // A queued track is only handled here while the second connectivity flag is set;
              // such tracks never fall through to the STOPPED branch below.
              if ((bConservative) && (cacheState == CacheState.QUEUED))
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

            // The current track's state is set last, after the STOPPED reset, so it wins for this
            // pass.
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
        // With no audio service bound, only the cache-allowed check is applied; playback states
        // are left as they are.
        int count = activity.playlist.c();

        for (int trackIndex = 0; (trackIndex < count) && (!isCancelled()); ++trackIndex)
        {
          AudioItem trackItem = activity.playlist.b(trackIndex);

          if (trackItem != null)
          {
            String cachePath = trackItem.b();

            if ((activity.cacheService.b(cachePath)) && (activity.cacheService.a(cachePath).c()))
            {
              boolean bHasConnection = bHasNetwork && Audio72360.isCacheAllowed(activity, cachePath);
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

    // Boxed so onPostExecute can unbox it; true means at least one cache entry changed.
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
    // A cancelled task never touches the adapter, even if it changed entries before stopping.
    if ((!isCancelled()) && (bUpdateList.booleanValue() == true))
    {
      BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
      if (listAdapter != null)
      {
        listAdapter.notifyDataSetChanged();
      }
    }
  }
}
