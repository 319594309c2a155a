/*
 * Broadcast receiver that the activity registers in onStart for the ringtone service's result
 * actions and unregisters in onStop; onReceive tells the two actions apart by comparing the
 * intent's action string.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72304$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio72304 activity;

	public Audio72304$SetRingtoneReceiver(Audio72304 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) { 

		String action = intent.getAction();
		if ("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
