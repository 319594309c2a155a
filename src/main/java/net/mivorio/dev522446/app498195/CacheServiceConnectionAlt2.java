package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service for Audio72353 and loads that screen's own cache file.
 */
final class CacheServiceConnectionAlt2 implements ServiceConnection {
    CacheServiceConnectionAlt2(Audio72353 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        audio.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.cacheServiceBound = true;
        audio.cacheService.loadCache("Audio72353_cache.dat");
        Audio72353 audio1 = audio;
        Audio72353.access$4600();
    }

    public void onServiceDisconnected(ComponentName componentname) {
        // The flag is cleared before the follow-up calls run.
        audio.cacheServiceBound = false;
        Audio72353.access$7400(audio);
        Audio72353 audio1 = audio;
        Audio72353.access$4600();
    }

    private final Audio72353 audio;
}
