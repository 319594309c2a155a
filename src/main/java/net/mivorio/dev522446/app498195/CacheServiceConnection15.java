/*
 * Tracks the cache service binding. On connect it stores the service, marks it bound, loads the
 * saved cache file and then syncs the cache state. On disconnect it clears the bound flag and the
 * pending task.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection15 implements ServiceConnection {
	final Audio72357 activity;

	CacheServiceConnection15(Audio72357 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		activity.audioCacheBound = true;
		// The file is loaded first so that syncCacheState works with the entries read from it.
		activity.audioCacheService.loadCache("Audio72357_cache.dat");
		activity.syncCacheState();
		Audio72357.cacheUpdateFlag();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		activity.audioCacheBound = false;
		// Drops the pending task after the flag is cleared.
		activity.pendingTask = null;
		Audio72357.cacheUpdateFlag();
	}
}
