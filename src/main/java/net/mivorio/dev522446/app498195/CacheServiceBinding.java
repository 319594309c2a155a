/*
 * Binds the Audio72296 activity to its cache service. On connect it stores the service, marks it
 * bound, loads Audio72296_cache.dat, resynchronises cache state and then calls cacheUpdateFlag. On
 * disconnect it clears the bound flag and the pending loader.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceBinding implements ServiceConnection {
   CacheServiceBinding(Audio72296 audio72296) {
      this.audio = audio72296;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      // The cast requires the binder to be a ServiceBinder whose service is an AudioCacheService;
      // any other binder throws ClassCastException here.
      this.audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
      
      this.audio.serviceFlag = true;

      this.audio.audioCacheService.loadCache("Audio72296_cache.dat");
      this.audio.syncCacheState();

      Audio72296.cacheUpdateFlag();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.audio.serviceFlag = false;
      this.audio.pendingLoader = null;

      Audio72296.cacheUpdateFlag();
   }

   final Audio72296 audio;
}
