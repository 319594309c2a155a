/*
 * Binding callbacks for the cache service. Connecting stores the service, loads this activity's
 * cache file and syncs cache state. Disconnecting clears the bound flag and the cache task.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection {
    final Audio72347 activity;

    CacheConnection(Audio72347 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder binder) {
        // Any binder that is not a ServiceBinder holding an AudioCacheService makes these casts
        // throw ClassCastException.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        activity.cacheServiceBound = true;
        activity.cacheService.loadCache("Audio72347_cache.dat");
        activity.syncCacheState();
        Audio72347.cacheUpdateFlag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        Audio72347.clearCacheTask(activity);
        Audio72347.cacheUpdateFlag();
    }
}
