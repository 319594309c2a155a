/*
 * Broadcast receiver bound to one Audio72300 activity, which registers it in onStart for the audio
 * cache broadcasts and unregisters it in onStop.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72300$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio72300 activity;

    public Audio72300$AudioCacheServiceReceiver(Audio72300 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
