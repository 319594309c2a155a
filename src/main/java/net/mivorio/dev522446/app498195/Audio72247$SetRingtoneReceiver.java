package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the ringtone service results; as on Audio72219, neither success nor error changes
 * anything here.
 */
public class Audio72247$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio72247 activity;

    public Audio72247$SetRingtoneReceiver(Audio72247 activity) {
        this.activity = activity;
    }

    /**
     * Registered in onStart for RINGTONE_SET and ERROR and unregistered in onStop; both are
     * ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
