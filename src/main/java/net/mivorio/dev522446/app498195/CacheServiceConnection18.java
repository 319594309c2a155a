/*
 * Binds the activity to an AudioCacheService. On connect it stores the service taken from the
 * ServiceBinder, marks the activity bound, loads the activity's cache file and then runs
 * syncCacheState. On disconnect it clears the bound flag and the deferred action.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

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
          // The binder must be a ServiceBinder whose getService returns an AudioCacheService, or
          // these casts throw ClassCastException.
          activity.audioCacheService = ((AudioCacheService)((ServiceBinder)paramIBinder).getService());
          activity.cacheServiceBound = true;
          // The cache file is loaded before syncCacheState is called.
          activity.audioCacheService.loadCache("Audio72361_cache.dat");
          activity.syncCacheState();
          Audio72361.cacheUpdateFlag();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
          activity.cacheServiceBound = false;
          // On disconnect the activity's deferred action is dropped.
          activity.deferredAction = null;
          Audio72361.cacheUpdateFlag();
  }
}
