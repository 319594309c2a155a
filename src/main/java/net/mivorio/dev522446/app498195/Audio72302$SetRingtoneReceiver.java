/*
 * Receiver that onStart registers for the ringtone service's set and error broadcasts; onReceive
 * only compares the action and changes no activity state for either outcome.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72302$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio72302 activity;

    public Audio72302$SetRingtoneReceiver(Audio72302 audio72302) {
		super();
		activity = audio72302;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!"net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action);
		}
	}
}
