package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the ringtone service results; as on Audio72219, neither success nor error changes
 * anything here.
 */
public class Audio72258$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio72258 activity;

    public Audio72258$SetRingtoneReceiver(Audio72258 activity) {
        this.activity = activity;
    }

    /**
     * Every intent delivered here is ignored, whatever its action or extras.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
