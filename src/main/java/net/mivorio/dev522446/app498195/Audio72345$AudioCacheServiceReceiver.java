package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast Receiver for Actions sent by the AudioCacheService.
 * 
 */
public class Audio72345$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio72345 activity;

	public Audio72345$AudioCacheServiceReceiver(Audio72345 activity) {
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
		// Cache broadcasts need no handling here.
    }
}
