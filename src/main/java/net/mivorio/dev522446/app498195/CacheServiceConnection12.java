/*
 * Handles the cache service binding for an Audio72351 instance. On connect it stores the service,
 * marks it bound, loads that instance's cache file and syncs the cache state. On disconnect it
 * clears the bound flag and the cache task; the service reference itself is left in place.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection12 implements ServiceConnection {
    CacheServiceConnection12(Audio72351 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The casts assume the binder is a ServiceBinder holding an AudioCacheService, and any
        // other binder throws ClassCastException.
        audio.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.cacheServiceBound = true;
        audio.cacheService.loadCache("Audio72351_cache.dat");
        audio.syncCacheState();
        Audio72351.cacheUpdateFlag();
    }

    public void onServiceDisconnected(ComponentName componentname) {
        audio.cacheServiceBound = false;
        Audio72351.clearCacheTask(audio);
        Audio72351.cacheUpdateFlag();
    }

    private final Audio72351 audio;
}
