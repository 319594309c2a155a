/*
 * Receiver that the activity registers in onStart for the cache service's download, delete, status
 * and error broadcasts; it keeps a reference to the activity and changes no state on any intent.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72341$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio72341 activity;

    public Audio72341$AudioCacheServiceReceiver(final Audio72341 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
