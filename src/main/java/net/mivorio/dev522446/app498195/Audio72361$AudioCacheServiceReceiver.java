/*
 * Receiver that Audio72361 registers in onStart for the audio cache broadcasts; it holds that
 * activity, and its onReceive acts on none of them.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72361$AudioCacheServiceReceiver
    extends BroadcastReceiver
{
    Audio72361 activity;

    public Audio72361$AudioCacheServiceReceiver(Audio72361 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
