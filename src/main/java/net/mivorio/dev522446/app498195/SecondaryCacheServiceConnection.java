/*
 * Binds the cache service to the Audio72258 screen. On connect it stores the service, sets the
 * bound flag, loads this screen's own cache file and syncs state. On disconnect it clears the flag
 * and stops the sync.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryCacheServiceConnection implements ServiceConnection
{
	SecondaryCacheServiceConnection(final Audio72258 p_audio)
	{
		super();

		audio = p_audio;
	}

	@Override
	public final void onServiceConnected(final ComponentName p_name, final IBinder p_service)
	{
		audio.cacheService = (AudioCacheService)((ServiceBinder)p_service).getService();
		audio.cacheServiceBound = true;
		audio.cacheService.loadCache("Audio72258_cache.dat");
		audio.syncCacheState();
		Audio72258.cacheUpdateFlag();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName p_name)
	{
		audio.cacheServiceBound = false;
		audio.stopCacheSync();
		// The value returned by cacheUpdateFlag is not used on either path.
		Audio72258.cacheUpdateFlag();
	}

	final Audio72258 audio;
}
