/*
 * Keeps the cache service binding for an Audio72306 screen: connecting stores the service, marks
 * it bound, loads that screen's cache file and then syncs its cache state, while disconnecting
 * clears the bound flag and drops the pending loader.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection9 implements ServiceConnection {

    private final Audio72306 audio;

    CacheServiceConnection9(final Audio72306 audio) {
        this.audio = audio;
    }

    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        this.audio.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        // The bound flag is set before the cache is loaded and synced, so code reached from those
        // calls already sees the service as bound.
        this.audio.cacheServiceBound = true;
        this.audio.cacheService.loadCache("Audio72306_cache.dat");
        this.audio.syncCacheState();

        Audio72306.cacheUpdateFlag();
    }

    public final void onServiceDisconnected(final ComponentName name) {
        this.audio.cacheServiceBound = false;

        this.audio.pendingLoader = null;

        Audio72306.cacheUpdateFlag();
    }

}
