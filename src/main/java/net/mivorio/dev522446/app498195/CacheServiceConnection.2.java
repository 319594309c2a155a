package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Audio72303 audio;

    CacheServiceConnection(Audio72303 audio72303) {
        this.audio = audio72303;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.audio.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
        this.audio.playbackFlag = true;
        // The cache file name is tied to this activity, so other activities keep separate cache
        // data.
        this.audio.audioCacheService.loadCache("Audio72303_cache.dat");
        Audio72303.isCacheStatusEnabled();
        this.audio.syncCacheState();
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName className) {
        this.audio.playbackFlag = false;
        // The bound flag is cleared before the follow-up calls run, so they see the service as
        // gone.
        this.audio.pendingLoader = null;
        Audio72303.isCacheStatusEnabled();
    }
}
