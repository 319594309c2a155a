/*
 * Receives the audio cache broadcasts that the activity registers in onStart, and answers each one
 * by calling the activity's cacheUpdateFlag.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72354$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio72354 activity;

	public Audio72354$AudioCacheServiceReceiver(Audio72354 activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		Audio72354.cacheUpdateFlag();
	}
}
