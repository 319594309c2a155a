/*
 * Receiver tied to one Audio72300 activity, which registers it in onStart for the ringtone
 * service's RINGTONE_SET and ERROR broadcasts and unregisters it in onStop; onReceive reads the
 * action of each broadcast delivered to it.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72300$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio72300 activity;

    public Audio72300$SetRingtoneReceiver(Audio72300 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action);
        }
    }
}
