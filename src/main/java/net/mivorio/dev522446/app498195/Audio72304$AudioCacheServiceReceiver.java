/*
 * Broadcast receiver that the activity registers in onStart for audio-cache broadcasts and
 * unregisters in onStop; it keeps the activity passed to its constructor.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72304$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio72304 activity;

	public Audio72304$AudioCacheServiceReceiver(Audio72304 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) { 
	}
}
