/*
 * Binds Audio72304 to the cache service. On connect it stores the service, marks the player
 * active, loads the cache file and resyncs state. On disconnect it clears the active flag and
 * drops the pending item load task.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheServiceConnection2 implements ServiceConnection {
    final Audio72304 audio;

    AudioCacheServiceConnection2(Audio72304 audio72304) {
        this.audio = audio72304;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
        // throw ClassCastException.
        this.audio.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
        this.audio.playerActive = true;
        this.audio.audioCacheService.loadCache("Audio72304_cache.dat");
        Audio72304.cacheUpdateFlag();
        this.audio.syncCacheState();
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName className) {
        this.audio.playerActive = false;
        this.audio.itemLoadTask = null;
        Audio72304.cacheUpdateFlag();
    }
}
