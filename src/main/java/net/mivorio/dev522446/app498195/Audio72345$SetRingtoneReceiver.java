package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the actions sent by {@link SetRingtoneService}.
 *
 */
public class Audio72345$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio72345 activity;

	public Audio72345$SetRingtoneReceiver(Audio72345 act) {
        super();
		activity = act;
    }

	@Override
    public void onReceive(Context context, Intent intent) {
    	
    	String action = intent.getAction();
    	if ("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
    		// Nothing is shown when the ringtone was set.
    	} else if ("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action)) {
    		// Errors are not reported here.
    	}
    }
}
