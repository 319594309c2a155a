/*
 * Receives the ringtone service's result broadcasts while the player activity is started; it
 * compares the action with the ringtone-set and error names and changes nothing in the activity.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72355$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio72355 activity;

    public Audio72355$SetRingtoneReceiver(Audio72355 audio72355) {
        this.activity = audio72355;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action);
        }
    }
}
