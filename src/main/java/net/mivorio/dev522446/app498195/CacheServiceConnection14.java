/*
 * Receives the binder of the audio cache service for Audio72355, stores the service and sets the
 * bound flag. It then loads the cache file and syncs the activity's cache state. On disconnect it
 * clears the bound flag and the pending task.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the audio cache service for {@link Audio72355}.
 */
final class CacheServiceConnection14 implements ServiceConnection {
    final Audio72355 audio;

    CacheServiceConnection14(Audio72355 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder b) {
        // The binder must be a ServiceBinder, otherwise this cast throws ClassCastException.
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) b).getService();
        audio.audioCacheBound = true;

        // The service is stored and marked bound before loading, and syncCacheState runs only
        // after the cache file is loaded, so it sees the loaded data.
        audio.audioCacheService.loadCache("Audio72355_cache.dat");
        audio.syncCacheState();
        Audio72355.cacheUpdateFlag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.audioCacheBound = false;
        // The unused pending field is cleared with the flag.
        audio.pendingTask = null;

        Audio72355.cacheUpdateFlag();
    }
}
