/*
 * Binds the audio cache service for Audio72356. On connect it stores the service, marks it bound,
 * loads this activity's own cache file and syncs the cache state. On disconnect it clears the flag
 * and releases the service.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the audio cache service for {@link Audio72356}.
 */
final class CacheServiceConnectionLegacy implements ServiceConnection {
    final Audio72356 audio;

    CacheServiceConnectionLegacy(Audio72356 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder b) {
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) b).getService();
        audio.audioCacheBound = true;

        // Each activity class loads a separate file name, so the two connection classes keep
        // separate caches.
        audio.audioCacheService.loadCache("Audio72356_cache.dat");
        audio.syncCacheState();
        Audio72356.getCurrentPlayMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.audioCacheBound = false;
        // The bound flag is already false when releaseCacheService runs.
        audio.releaseCacheService();

        Audio72356.getCurrentPlayMode();
    }
}
