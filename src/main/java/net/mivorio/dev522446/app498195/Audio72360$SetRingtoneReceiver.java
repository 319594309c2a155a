/*
 * Receives the ringtone service's result broadcasts for the activity it was built with.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72360$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio72360 activity;
	
	public Audio72360$SetRingtoneReceiver(Audio72360 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The action is only compared with the RINGTONE_SET and ERROR names; neither result
		// touches the activity.
		String action = intent.getAction();
		if (!"net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			"net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(action);
		}
	}
}
