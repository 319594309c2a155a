/*
 * Binds the Audio72283 activity to its cache service. On connect it stores the service, marks it
 * bound and loads Audio72283_cache.dat. On disconnect it drops the bound flag and the pending
 * loader.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection {

   final Audio72283 audio;

   CacheServiceConnection4(Audio72283 audio72283) {
      this.audio = audio72283;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      this.audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
      
      this.audio.serviceFlag = true;

      this.audio.audioCacheService.loadCache("Audio72283_cache.dat");

      // Here cacheUpdateFlag runs before syncCacheState, which is the reverse of the order used in
      // the Audio72296 binding.
      Audio72283.cacheUpdateFlag();
      this.audio.syncCacheState();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.audio.serviceFlag = false;
      // Clearing pendingLoader together with serviceFlag means both fields show the service as
      // gone after a disconnect.
      this.audio.pendingLoader = null;

      Audio72283.cacheUpdateFlag();
   }
}
