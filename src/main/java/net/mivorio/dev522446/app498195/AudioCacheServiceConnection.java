/*
 * Handles the cache service binding for the activity. On connect it stores the service, marks it
 * bound, loads the named cache file and syncs item states; on disconnect it clears the bound flag
 * and stops the cache sync.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheServiceConnection implements ServiceConnection {
    final Audio72259 audio;

    AudioCacheServiceConnection(Audio72259 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder binder) {
        // The binder must be a ServiceBinder wrapping an AudioCacheService, or these casts throw
        // ClassCastException.
        audio.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        audio.cacheServiceBound = true;
        audio.cacheService.loadCache("Audio72259_cache.dat");
        audio.syncCacheState();
        Audio72259.cacheUpdateFlag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.cacheServiceBound = false;
        audio.stopCacheSync();
        Audio72259.cacheUpdateFlag();
    }
}
