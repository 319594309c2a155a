/*
 * Connection callback for the cache service. On connect it stores the service on the activity,
 * sets the bound flag, loads the activity's cache file and syncs state. On disconnect it clears
 * the flag and the expand task.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection13 implements ServiceConnection {
  CacheServiceConnection13(Audio72354 activity) { owner = activity; }
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    AudioCacheService service = (AudioCacheService) ((ServiceBinder) binder).getService();
    owner.audioCacheService = service;
    owner.cacheServiceBound = true;
    service.loadCache("Audio72354_cache.dat");
    owner.syncCacheState();
    Audio72354.cacheUpdateFlag();
  }
  public final void onServiceDisconnected(ComponentName name) {
    owner.cacheServiceBound = false;
    Audio72354.clearExpandTask(owner);
    Audio72354.cacheUpdateFlag();
  }

  private final Audio72354 owner;
}
