/*
 * Binding callbacks for the Audio72299 cache service: on connect it stores the service, marks it
 * bound, loads the cache from its data file and syncs the state; on disconnect it clears the bound
 * flag and pendingLoader.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {

    final Audio72299 audio;

    CacheServiceConnection5(Audio72299 a) {
        audio = a;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        audio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.cacheServiceBound = true;
        // Loading comes before syncCacheState so the sync sees the stored entries.
        audio.audioCacheService.loadCache("Audio72299_cache.dat");
        audio.syncCacheState();
        Audio72299.cacheUpdateFlag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.cacheServiceBound = false;
        audio.pendingLoader = null;
        Audio72299.cacheUpdateFlag();
    }
}
