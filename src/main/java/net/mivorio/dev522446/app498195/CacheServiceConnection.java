/*
 * Binds the audio screen to its cache service: on connect it stores the service, loads the cache
 * file and syncs the screen's cache state; on disconnect it clears the bound flag and the
 * background task.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Audio72219 audio;

    CacheServiceConnection(Audio72219 audio72219) {
        audio = audio72219;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder localIBinder) {
        audio.audioCacheService = ((AudioCacheService) ((ServiceBinder) localIBinder).getService());
        audio.cacheServiceBound = true;
        // The file is loaded before syncCacheState is called.
        audio.audioCacheService.loadCache("Audio72219_cache.dat");
        audio.syncCacheState();
        Audio72219.cacheUpdateFlag();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        audio.cacheServiceBound = false;
        audio.backgroundTask = null;
        Audio72219.cacheUpdateFlag();
    }
}
