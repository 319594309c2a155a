/*
 * Stores the bound cache service on the activity when it connects, marks it as bound, loads the
 * cache file and syncs the activity's cache state. On disconnect it clears the bound flag and
 * drops the activity's track task.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection17 implements ServiceConnection {
    final Audio72360 activity;

    CacheServiceConnection17(Audio72360 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder that the service returns to be a ServiceBinder.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheBound = true;
        // The cache is loaded before syncCacheState, so the sync sees the stored entries.
        activity.cacheService.loadCache("Audio72360_cache.dat");
        activity.syncCacheState();
        Audio72360.isCacheTraceEnabled();
    }

    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheBound = false;
        // The track task is dropped on disconnect, because it belonged to a service that
        // is now gone.
        Audio72360.clearTrackTask(activity);
        Audio72360.isCacheTraceEnabled();
    }
}
