/*
 * Handles the cache service binding for an Audio72353 instance. On connect it stores the service
 * in audioCacheService, marks it bound, loads the instance's own cache file and syncs the cache
 * state. On disconnect it clears the bound flag and the cache task, but keeps the service field.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt2 implements ServiceConnection {
    CacheServiceConnectionAlt2(Audio72353 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // Both casts must hold, because a binder of another type throws ClassCastException here.
        audio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.cacheServiceBound = true;
        audio.audioCacheService.loadCache("Audio72353_cache.dat");
        audio.syncCacheState();
        Audio72353.cacheUpdateFlag();
    }

    public void onServiceDisconnected(ComponentName componentname) {
        audio.cacheServiceBound = false;
        Audio72353.clearCacheTask(audio);
        Audio72353.cacheUpdateFlag();
    }

    private final Audio72353 audio;
}
