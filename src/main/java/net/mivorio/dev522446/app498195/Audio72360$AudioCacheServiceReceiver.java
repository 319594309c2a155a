/*
 * Receives the audio cache broadcasts that the activity registers in onStart. Each one only runs
 * the activity's static cache trace check and changes no state.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72360$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio72360 activity;

	public Audio72360$AudioCacheServiceReceiver(Audio72360 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Audio72360.isCacheTraceEnabled();
	}
}
