/*
 * Binds the activity to an AudioCacheService. On connect it stores the service taken from the
 * ServiceBinder, sets serviceActive, loads this activity's own cache file and then calls
 * syncCacheState. On disconnect it clears serviceActive and drops pendingLoader.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt3
        implements ServiceConnection
{
        final Audio72363 activity;

        CacheServiceConnectionAlt3(Audio72363 paramNowPlaying72361)
        {
                activity = paramNowPlaying72361;
        }

        @Override
        public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
        {
                // The casts require the binder to be a ServiceBinder that wraps an
                // AudioCacheService; any other binder throws ClassCastException here.
                activity.audioCacheService = ((AudioCacheService)((ServiceBinder)paramIBinder).getService());
                activity.serviceActive = true;
                // The cache data is loaded before syncCacheState runs, and the file name is
                // specific to this activity.
                activity.audioCacheService.loadCache("Audio72363_cache.dat");
                activity.syncCacheState();

                Audio72363.cacheUpdateFlag();
        }

        @Override
        public final void onServiceDisconnected(ComponentName paramComponentName)
        {
                activity.serviceActive = false;
                // The pending loader is dropped when the service goes away.
                activity.pendingLoader = null;
                Audio72363.cacheUpdateFlag();
        }
}
