package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the activity it was registered by; onReceive has no effect.
 */
public class Audio72303$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio72303 activity;

	public Audio72303$AudioCacheServiceReceiver(Audio72303 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio72303.isCacheStatusEnabled();
	}
}
