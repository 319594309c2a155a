/*
 * Receives the AudioCacheService binding for Audio72300. On connect it stores the service, sets
 * unusedFlag, loads this activity's own cache file, calls cacheUpdateFlag and then syncCacheState.
 * On disconnect it clears unusedFlag and audioListHelper but leaves the audioCacheService
 * reference set.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection {
	final Audio72300 activity;

    CacheServiceConnection6(Audio72300 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName classname, IBinder service) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.unusedFlag = true;
        activity.audioCacheService.loadCache("Audio72300_cache.dat");

        Audio72300.cacheUpdateFlag();
        activity.syncCacheState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName classname) {
        activity.unusedFlag = false;
        activity.audioListHelper = null;

        Audio72300.cacheUpdateFlag();
    }
}
