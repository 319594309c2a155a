/*
 * Holds a reference to the playlist activity and receives the cache-service broadcasts registered
 * for it; onReceive takes no action on any of them.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72357$AudioCacheServiceReceiver extends BroadcastReceiver {

    Audio72357 activity;

    public Audio72357$AudioCacheServiceReceiver(Audio72357 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
