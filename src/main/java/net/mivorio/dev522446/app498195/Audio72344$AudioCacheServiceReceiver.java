package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Its handler deliberately does nothing and it has no constructor; this class never registers it.
 */
public class Audio72344$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio72344 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Cache broadcasts need no handling here
    }
}
