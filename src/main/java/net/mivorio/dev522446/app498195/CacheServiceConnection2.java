/*
 * Tracks the activity's connection to the cache service. On connect it stores the service, loads
 * the Audio72247_cache.dat cache file and then syncs cache state; on disconnect it clears the
 * connected flag and stops cache syncing.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {

    CacheServiceConnection2(Audio72247 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName classname, IBinder obj) {
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)obj).getService();
        activity.cacheConnected = true;
        activity.audioCacheService.loadCache("Audio72247_cache.dat");
        activity.syncCacheState();
        Audio72247.cacheUpdateFlag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName classname) {
        // audioCacheService itself is left set; only the flag changes.
        activity.cacheConnected = false;
        activity.stopCacheSync();
        Audio72247.cacheUpdateFlag();
    }

    final Audio72247 activity;
}
