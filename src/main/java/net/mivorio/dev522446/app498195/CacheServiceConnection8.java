/*
 * Binds an Audio72305 to the audio cache service. On connect it stores the service, sets
 * playerActive, loads the cache from Audio72305_cache.dat and syncs cache state; on disconnect it
 * clears playerActive and the pending loader.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8 implements ServiceConnection {
  final Audio72305 audio;

  CacheServiceConnection8(Audio72305 p) {
    this.audio = p;
  }
	@Override
	@SuppressWarnings("unchecked")
    public final void onServiceConnected(ComponentName name, IBinder service) {
	      // A binder that is not a ServiceBinder fails this cast with ClassCastException.
	      audio.audioCacheService = ((ServiceBinder<AudioCacheService>)service).getService();
	      audio.playerActive = true;
        audio.audioCacheService.loadCache("Audio72305_cache.dat");
        audio.syncCacheState();
        Audio72305.cacheUpdateFlag();
	    }
	@Override
	    public final void onServiceDisconnected(ComponentName name) {      
          audio.playerActive = false;
          // On disconnect, the bound flag is cleared, then the pending loader.
          audio.pendingLoader = null;
          Audio72305.cacheUpdateFlag();
	    }	}
