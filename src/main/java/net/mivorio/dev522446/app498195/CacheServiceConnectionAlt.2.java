package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection {
    private final Audio72359 audio;

    CacheServiceConnectionAlt(Audio72359 audio) {
        this.audio = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        ServiceBinder binder = (ServiceBinder) serviceBinder;
        audio.cacheService = (AudioCacheService) binder.getService();
        audio.serviceBound = true;
        // The cache is read from this screen's own file as soon as the service is bound.
        audio.cacheService.load("Audio72359_cache.dat");
        Audio72359.defaultPlayOrder();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
        // Cached state is cleared once the cache service disconnects.
        audio.clearCacheState();
        Audio72359.defaultPlayOrder();
    }
}
