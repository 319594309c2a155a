/*
 * Receives the cache broadcasts that Audio72342.onStart registers it for (downloaded, downloading,
 * deleted, status change and error) and passes each one to Audio72342.updateCacheStatus.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72342$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio72342 audioActivity;

    public Audio72342$AudioCacheServiceReceiver(Audio72342 audioActivity)
    {
        this.audioActivity = audioActivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        Audio72342.updateCacheStatus();
    }
}
