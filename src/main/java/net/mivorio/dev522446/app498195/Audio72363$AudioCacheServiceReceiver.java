/*
 * Receives the cache service broadcasts the activity registers it for, but its onReceive body is
 * empty, so none of them changes anything.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72363$AudioCacheServiceReceiver extends BroadcastReceiver
{
  Audio72363 activity;

  public Audio72363$AudioCacheServiceReceiver( Audio72363 activity )
  {
    this.activity = activity;
  }

  @Override
  public void onReceive( Context context, Intent intent	)
  {
  }
}
