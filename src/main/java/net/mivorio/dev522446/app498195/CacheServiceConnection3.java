/*
 * Binds the cache service to the Audio72251 screen. On connect it keeps the service, marks it
 * bound, loads the cache file named for this screen and syncs cache state. On disconnect it clears
 * the bound flag and stops the cache sync.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection
{
	CacheServiceConnection3(final Audio72251 p_audio)
	{
		super();

		audio = p_audio;
	}

	@Override
	public final void onServiceConnected(final ComponentName p_name, final IBinder p_service)
	{
		audio.cacheService = (AudioCacheService)((ServiceBinder)p_service).getService();
		audio.cacheServiceBound = true;
		audio.cacheService.loadCache("Audio72251_cache.dat");
		audio.syncCacheState();
		// The value returned by cacheUpdateFlag is not used here.
		Audio72251.cacheUpdateFlag();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName p_name)
	{
		audio.cacheServiceBound = false;
		audio.stopCacheSync();
		Audio72251.cacheUpdateFlag();
	}

	final Audio72251 audio;
}
