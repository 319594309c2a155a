/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts, which the activity registers
 * in onStart. onReceive compares the action string and takes no further step for either outcome.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72219$SetRingtoneReceiver extends BroadcastReceiver {
        final Audio72219 activity;

        public Audio72219$SetRingtoneReceiver(Audio72219 activity) {
			super();
			this.activity = activity;
		}

		@Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
	        if (!"net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
	        	// Errors need no handling here.
	        	"net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action);
	        }
        }
    }
