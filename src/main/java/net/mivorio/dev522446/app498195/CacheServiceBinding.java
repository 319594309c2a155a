package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service for Audio72296 and loads that activity's own cache file.
 */
final class CacheServiceBinding implements ServiceConnection {
   CacheServiceBinding(Audio72296 audio72296) {
      this.audio = audio72296;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      this.audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
      
      this.audio.serviceFlag = true;

      this.audio.audioCacheService.loadCache("Audio72296_cache.dat");

      this.audio.getAudioSessionId();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // The flag is cleared before refreshList so the list shows that no cache service is present.
      this.audio.serviceFlag = false;
      this.audio.refreshList();

      this.audio.getAudioSessionId();
   }

   final Audio72296 audio;
}
