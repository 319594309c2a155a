/*
 * Gives the player activity a receiver for the audio cache service's downloaded, downloading,
 * deleted, status-change and error broadcasts, all of which it accepts without acting on them.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered while the activity is started; onReceive does nothing.
 */
public class Audio72355$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio72355 activity;

    public Audio72355$AudioCacheServiceReceiver(Audio72355 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
