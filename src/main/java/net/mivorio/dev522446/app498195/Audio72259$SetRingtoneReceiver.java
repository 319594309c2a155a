package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the ringtone service results; as on Audio72219, neither success nor error changes
 * anything here.
 */
public class Audio72259$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio72259 activity;

    public Audio72259$SetRingtoneReceiver(Audio72259 activity) {
        this.activity = activity;
    }

    /**
     * Both RINGTONE_SET and ERROR broadcasts arrive here, and both are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
