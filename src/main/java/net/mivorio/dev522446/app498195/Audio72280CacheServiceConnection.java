/*
 * Tracks the binding to the cache service for Audio72280. On connect it stores the service, marks
 * it bound, loads the saved cache file and syncs the player's cache state. On disconnect it clears
 * the bound flag and drops the pending loader.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio72280CacheServiceConnection implements ServiceConnection {
    final Audio72280 player;

    Audio72280CacheServiceConnection(Audio72280 audio72280) {
        player = audio72280;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        player.cacheBound = true;
        player.audioCacheService.loadCache("Audio72280_cache.dat");
        player.syncCacheState();
        Audio72280.cacheUpdateFlag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.cacheBound = false;
        player.pendingLoader = null;
        Audio72280.cacheUpdateFlag();
    }
}
