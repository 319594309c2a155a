/*
 * Receiver the activity registers in onStart for the ringtone service's RINGTONE_SET and ERROR
 * broadcasts; onStop unregisters it, and it keeps the activity it was built with.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72283$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio72283 activity;

    public Audio72283$SetRingtoneReceiver(Audio72283 activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action);
        }
    }
}
