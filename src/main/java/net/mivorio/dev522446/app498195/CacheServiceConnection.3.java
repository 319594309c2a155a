package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Audio cache service connection callback.
 * Takes the AudioCacheService from the binder and loads the cache file
 * of Audio72365.
 */
final class CacheServiceConnection implements ServiceConnection {
	final Audio72365 audio;

	CacheServiceConnection(Audio72365 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		audio.audioCacheService = (AudioCacheService)(((ServiceBinder) binder).getService());
		audio.cacheConnected = true;
		// The cache file is loaded as soon as the binding exists.
		audio.audioCacheService.load("Audio72365_cache.dat");
		Audio72365.getSavedTrackIndex();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.cacheConnected = false;
		// On disconnect, the binding state held by the activity is cleared.
		Audio72365.clearCacheBinding(audio);
		Audio72365.getSavedTrackIndex();
	}
}
