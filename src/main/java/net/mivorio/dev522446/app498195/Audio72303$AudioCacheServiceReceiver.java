package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The activity field is never set, and onReceive has no effect.
 */
public class Audio72303$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio72303 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio72303.isCacheStatusEnabled();
	}
}
