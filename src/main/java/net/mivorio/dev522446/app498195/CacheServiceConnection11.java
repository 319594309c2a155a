/*
 * Binds the owner to the cache service: on connect it stores the service, marks it bound, restores
 * the saved cache status from a file and syncs state; on disconnect it clears the bound flag and
 * listTask.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11 implements ServiceConnection {
        final Audio72345 audio;

        CacheServiceConnection11(Audio72345 owner) {
            audio = owner;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
            audio.audioCacheBound = true;
            audio.audioCacheService.loadCache("Audio72345_cache.dat"); //Restore previous cache status...
            // Runs after loadCache so the sync sees the restored status rather than an empty
            // cache.
            audio.syncCacheState();
            Audio72345.cacheUpdateFlag();
        }

        public void onServiceDisconnected(ComponentName className) {
            audio.audioCacheBound = false;
            audio.listTask = null;
            Audio72345.cacheUpdateFlag();
        }
    };
