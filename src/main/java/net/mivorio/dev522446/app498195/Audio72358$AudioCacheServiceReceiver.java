/*
 * Receiver created with a reference to the audio activity, which registers it for the cache
 * service's download, deletion, status and error broadcasts between onStart and onStop.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72358$AudioCacheServiceReceiver extends BroadcastReceiver {
	
	Audio72358 activity;

	public Audio72358$AudioCacheServiceReceiver(Audio72358 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
	}

}
