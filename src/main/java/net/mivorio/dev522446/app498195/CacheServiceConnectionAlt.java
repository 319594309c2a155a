/*
 * Keeps the cache service binding for an Audio72339 screen: connecting stores the service, marks
 * it bound and loads its cache file, while disconnecting clears the bound flag and resets the
 * screen's cache states.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection {

    private final Audio72339 audio;

    CacheServiceConnectionAlt(final Audio72339 audio) {
        this.audio = audio;
    }

    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        this.audio.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        this.audio.cacheServiceBound = true;
        // Each screen loads its own cache file, named after its class.
        this.audio.cacheService.loadCache("Audio72339_cache.dat");

        Audio72339.cacheUpdateFlag();
    }

    public final void onServiceDisconnected(final ComponentName name) {
        this.audio.cacheServiceBound = false;

        this.audio.resetCacheStates();

        Audio72339.cacheUpdateFlag();
    }

}
