/*
 * Receives the audio-cache broadcasts that the activity registers it for in onStart and holds the
 * activity passed to its constructor; onReceive takes no action on them.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72219$AudioCacheServiceReceiver extends BroadcastReceiver {
        Audio72219 activity;

        public Audio72219$AudioCacheServiceReceiver(Audio72219 activity) {
			super();
			this.activity = activity;
		}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing to do.
        }
    }
