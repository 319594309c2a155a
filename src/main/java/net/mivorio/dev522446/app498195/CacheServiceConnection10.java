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
		// The cache is loaded as soon as the service connects, before playlist settings are
		// applied.
		activity.cacheService.loadCache("Audio72341_cache.dat");
		Audio72341.loadPlaylistSettings();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.cacheBound = false;
		// On disconnect the cache service is stopped as well, not only marked unbound.
		activity.StopCacheService();
		Audio72341.loadPlaylistSettings();
	}
}
