/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts. Audio72342.onStart registers
 * it and onStop unregisters it, and it keeps a reference to the activity that created it.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72342$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio72342 audioActivity;

    public Audio72342$SetRingtoneReceiver(Audio72342 audioActivity)
    {
        super();
        this.audioActivity = audioActivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action);
        }
    }
}
