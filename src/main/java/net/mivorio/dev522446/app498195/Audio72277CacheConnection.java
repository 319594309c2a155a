/*
 * Connection callback for the cache service of the Audio72277 screen: on connect it stores the
 * service, marks it bound, loads the screen's cache file and only then calls syncCacheState; on
 * disconnect it clears the bound flag and drops pendingLoader.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps the bound cache service and loads this screen's own cache file.
 */
final class Audio72277CacheConnection implements ServiceConnection {
    final Audio72277 player;

    Audio72277CacheConnection(Audio72277 audio72277) {
        player = audio72277;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        player.cacheBound = true;
        player.audioCacheService.loadCache("Audio72277_cache.dat");
        player.syncCacheState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.cacheBound = false;
        player.pendingLoader = null;
    }
}
