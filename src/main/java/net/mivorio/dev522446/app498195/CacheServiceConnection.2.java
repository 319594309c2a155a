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
        this.audio.audioCacheService = (AudioCacheService)((ServiceBinder)service).a();
        this.audio.cacheServiceBound = true;
        // The cache file name is tied to this activity, so other activities keep separate cache
        // data.
        this.audio.audioCacheService.i("Audio72303_cache.dat");
        Audio72303.access$4600();
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName className) {
        this.audio.cacheServiceBound = false;
        // The bound flag is cleared before the follow-up calls run, so they see the service as
        // gone.
        Audio72303.access$7400(this.audio);
        Audio72303.access$4600();
    }
}
