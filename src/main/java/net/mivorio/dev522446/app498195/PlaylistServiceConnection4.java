package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the bound cache service, restores this activity's saved cache state and syncs the list with it.
 */
final class PlaylistServiceConnection4 implements ServiceConnection {
    final Audio72344 audio;

    PlaylistServiceConnection4(Audio72344 owner) {
        audio = owner;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.bound = true;
        // The cache is loaded before syncing, so syncCacheState sees this screen's saved cache
        // state.
        audio.audioCacheService.loadCache("Audio72344_cache.dat");
        audio.syncCacheState();
    }

    public void onServiceDisconnected(ComponentName className) {
        audio.bound = false;
        // A pending action cannot run without the service, so it is dropped.
        audio.pendingAction = null;
    }
}
