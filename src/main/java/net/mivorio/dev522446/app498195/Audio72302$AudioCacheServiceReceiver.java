/*
 * Broadcast receiver built around the audio activity; onStart registers it for the cache service's
 * download, delete, status-change and error broadcasts.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72302$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio72302 activity;

	public Audio72302$AudioCacheServiceReceiver(Audio72302 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
