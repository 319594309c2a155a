package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service and points it at this activity's own cache file.
 */
final class CacheServiceConnection18
        implements ServiceConnection
{
  final Audio72361 activity;

  CacheServiceConnection18(Audio72361 paramNowPlaying72361)
  {
          activity = paramNowPlaying72361;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
          activity.cacheService = ((AudioCacheService)((ServiceBinder)paramIBinder).a());
          activity.cacheBound = true;
          // The file name is tied to this activity, so each screen keeps a separate cache record.
          activity.cacheService.i("Audio72361_cache.dat");
          Audio72361.getSavedPlaybackMode();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
          activity.cacheBound = false;
          // On disconnect the activity's cache state is cleared, so no stale entries are used.
          Audio72361.clearCacheState(activity);
          Audio72361.getSavedPlaybackMode();
  }
}
