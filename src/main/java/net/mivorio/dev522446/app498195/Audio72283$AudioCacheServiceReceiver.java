/*
 * Receiver the activity registers in onStart for the cache service's download, delete, status and
 * error broadcasts; it holds that activity.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72283$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio72283 activity;

    public Audio72283$AudioCacheServiceReceiver(Audio72283 activity) {
        this.activity = activity;
    }

    public void onReceive(Context ctxt, Intent i) {
    }
}
