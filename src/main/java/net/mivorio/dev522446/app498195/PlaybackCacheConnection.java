/*
 * Binds Audio72350 to its cache service. On connect it stores the service, marks it bound, loads
 * the named cache file and syncs the activity's cache state. On disconnect it clears the bound
 * flag and the activity's cache task.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackCacheConnection implements ServiceConnection
{
	final Audio72350 activity;

	PlaybackCacheConnection(Audio72350 audio)
	{
		this.activity = audio;
	}

	public final void onServiceConnected(ComponentName componentName, IBinder iBinder)
	{
		// The binder must be a ServiceBinder whose service is an AudioCacheService; otherwise
		// these casts throw ClassCastException.
		this.activity.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
		this.activity.cacheServiceBound = true;
		this.activity.cacheService.loadCache("Audio72350_cache.dat");
		this.activity.syncCacheState();
		Audio72350.cacheUpdateFlag();
	}

	public final void onServiceDisconnected(ComponentName componentName)
	{
		this.activity.cacheServiceBound = false;
		Audio72350.clearCacheTask(this.activity);
		Audio72350.cacheUpdateFlag();
	}
}
