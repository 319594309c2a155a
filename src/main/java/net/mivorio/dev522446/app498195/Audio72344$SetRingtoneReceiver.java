/*
 * Listens for the outcome of a ringtone request started by setAsRingtone. Both the success action
 * and the error action are received and left without any handling.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72344$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio72344 activity;
    
    public Audio72344$SetRingtoneReceiver(Audio72344 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Neither result needs any handling here
        String action = intent.getAction();
        if ("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action))
        {
        } else
        if ("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action))
        {
        }        
    }
}
