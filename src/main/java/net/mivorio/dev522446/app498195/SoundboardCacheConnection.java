/*
 * Bridges the cache service binding to Audio72342. On connect it stores the service, marks it
 * bound and loads the activity's own cache file. On disconnect it clears the bound flag and the
 * pending action.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the audio cache service for {@link Audio72342}; loads the activity's own cache
 * file.
 */
final class SoundboardCacheConnection implements ServiceConnection {
    final Audio72342 audio;

    SoundboardCacheConnection(Audio72342 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        audio.cacheServiceBound = true;
        audio.cacheService.loadCache("Audio72342_cache.dat");
    }

    public void onServiceDisconnected(ComponentName name) {
        audio.cacheServiceBound = false;
        Audio72342.clearPendingAction(audio);
    }
}
