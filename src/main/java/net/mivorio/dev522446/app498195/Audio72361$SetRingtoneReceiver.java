/*
 * Receives SetRingtoneService's success and error broadcasts while Audio72361 is started; neither
 * action changes the screen or shows a message.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72361$SetRingtoneReceiver
    extends BroadcastReceiver
{
    final Audio72361 activity;

    public Audio72361$SetRingtoneReceiver(Audio72361 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
            // Nothing to report
        } else if ("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action)) {
            // Fail silently
        }
    }
}
