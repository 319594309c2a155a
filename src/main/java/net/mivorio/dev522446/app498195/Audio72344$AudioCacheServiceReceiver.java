package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Its handler deliberately does nothing.
 */
public class Audio72344$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio72344 activity;

    public Audio72344$AudioCacheServiceReceiver(Audio72344 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Cache broadcasts need no handling here
    }
}
