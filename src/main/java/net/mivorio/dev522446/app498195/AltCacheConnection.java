/*
 * Binding callbacks for the cache service. On connect it stores the service, loads this activity's
 * cache file and syncs cache state. On disconnect it clears the bound flag and the cache task.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheConnection implements ServiceConnection {
    final Audio72349 activity;

    AltCacheConnection(Audio72349 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder binder) {
        // The casts throw ClassCastException unless the binder is a ServiceBinder whose service is
        // an AudioCacheService.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        activity.cacheServiceBound = true;
        activity.cacheService.loadCache("Audio72349_cache.dat");
        activity.syncCacheState();
        Audio72349.cacheUpdateFlag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        Audio72349.clearCacheTask(activity);
        Audio72349.cacheUpdateFlag();
    }
}
