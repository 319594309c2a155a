package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service and loads the stored cache from its fixed file.
 */
final class CacheServiceConnection10 implements ServiceConnection
{
	final Audio72341 activity;
	
	CacheServiceConnection10(Audio72341 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
			IBinder service)
	{
		ServiceBinder binder = (ServiceBinder) service;
		activity.cacheService = (AudioCacheService) binder.getService();
		activity.cacheBound = true;
		// The cache is loaded as soon as the service connects, and the list is then synced
		// with it.
		activity.cacheService.loadCache("Audio72341_cache.dat");
		activity.syncCacheState();
		Audio72341.cacheUpdateFlag();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.cacheBound = false;
		// On disconnect the unused pending loader is cleared with the flag.
		activity.pendingLoader = null;
		Audio72341.cacheUpdateFlag();
	}
}
