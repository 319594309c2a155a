/*
 * Ties an Audio72302 activity to its cache service: on connect it stores the service, marks it
 * bound, loads the cache file and then calls syncCacheState; on disconnect it clears the bound
 * flag and podcastManagerReceiver.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7 implements ServiceConnection {

    private final Audio72302 activity;

    CacheServiceConnection7(Audio72302 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
        // throw ClassCastException.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        activity.serviceBound = true;
        activity.audioCacheService.loadCache("Audio72302_cache.dat");
        Audio72302.cacheUpdateFlag();
        activity.syncCacheState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        activity.serviceBound = false;
        activity.podcastManagerReceiver = null;
        Audio72302.cacheUpdateFlag();
    }


}
