/*
 * Receiver the activity registers for the ringtone service's RINGTONE_SET and ERROR broadcasts; it
 * compares the action against both names but changes no state.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72341$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio72341 activity;
    
    public Audio72341$SetRingtoneReceiver(final Audio72341 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!"net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action);
        }
    }
}
