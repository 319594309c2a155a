/*
 * Receiver that the audio activity registers while started for the ringtone service's RINGTONE_SET
 * and ERROR broadcasts; onReceive matches the action against both names, and neither branch
 * changes any state.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72358$SetRingtoneReceiver extends BroadcastReceiver {
	
	final Audio72358 activity;

	public Audio72358$SetRingtoneReceiver(Audio72358 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		if ("net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action)) {
		}

	}


}
