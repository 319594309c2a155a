/*
 * Receives the AudioCacheService binding for Audio72301. On connect it stores the service, sets
 * cacheServiceBound and loads the activity's own cache file, then runs syncCacheState before
 * cacheUpdateFlag. On disconnect it clears cacheServiceBound and pendingLoader, while the service
 * reference stays set.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceLinker implements ServiceConnection {
	final Audio72301 activity;

    CacheServiceLinker(Audio72301 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName classname, IBinder service) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceBound = true;
        activity.audioCacheService.loadCache("Audio72301_cache.dat");
        activity.syncCacheState();
        Audio72301.cacheUpdateFlag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName classname) {
        activity.cacheServiceBound = false;
        activity.pendingLoader = null;
        Audio72301.cacheUpdateFlag();
    }
}
