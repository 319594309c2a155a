/*
 * Listens for the ringtone service's set and error broadcasts while the activity is started; both
 * actions are matched by name, and neither branch changes the activity or shows anything.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72303$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio72303 activity;

	public Audio72303$SetRingtoneReceiver(Audio72303 audio72303) {
		this.activity = audio72303;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
