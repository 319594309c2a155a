package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    private final Audio72358 audio;

    CacheServiceConnection2(Audio72358 audio) {
        this.audio = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        ServiceBinder binder = (ServiceBinder) serviceBinder;
        audio.cacheService = (AudioCacheService) binder.getService();
        audio.serviceBound = true;
        // The cache is loaded from this screen's own file as soon as the service is bound.
        audio.cacheService.load("Audio72358_cache.dat");
        Audio72358.defaultPlayOrder();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
        // Cached state is cleared when the cache service goes away.
        audio.clearCacheState();
        Audio72358.defaultPlayOrder();
    }
}
