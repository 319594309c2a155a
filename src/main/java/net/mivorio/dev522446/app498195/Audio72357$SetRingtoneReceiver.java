/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the activity it holds;
 * onReceive matches both actions and takes no action on either.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72357$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio72357 activity;

    public Audio72357$SetRingtoneReceiver(Audio72357 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
