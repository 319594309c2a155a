package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service and loads this activity's persisted cache index.
 */
final class AudioCacheServiceConnection2 implements ServiceConnection
{
	final Audio72367 audio;

	AudioCacheServiceConnection2(Audio72367 audio)
	{
		this.audio = audio;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		audio.cacheServiceBound = true;

		// Each activity uses its own cache file name, so their cache indexes stay apart.
		audio.cacheService.load("Audio72367_cache.dat");

		Audio72367.access$4600();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Clears the bound flag before access$7400 runs, so that step sees the service as unbound.
		audio.cacheServiceBound = false;
		Audio72367.access$7400(audio);
		Audio72367.access$4600();
	}
}
