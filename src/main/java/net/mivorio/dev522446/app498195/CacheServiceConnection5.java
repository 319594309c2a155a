package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {

    final Audio72299 audio;

    CacheServiceConnection5(Audio72299 a) {
        audio = a;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        audio.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.cacheServiceBound = true;
        // Loads the saved cache state as soon as the service is bound.
        audio.cacheService.load("Audio72299_cache.dat");
        Audio72299.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.cacheServiceBound = false;
        Audio72299.access$7400(audio);
        Audio72299.access$4600();
    }
}
