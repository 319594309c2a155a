/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts on the activity's behalf.
 * Both actions are matched, but neither branch does anything, and the stored activity is not read.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72363$SetRingtoneReceiver extends BroadcastReceiver
{
  final Audio72363 activity;

  public Audio72363$SetRingtoneReceiver( Audio72363 parent )
  {
    this.activity = parent;
  }

  @Override
  public void onReceive( Context context, Intent intent	)
  {
    String action = intent.getAction();
    if ( "net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals( action ) ) {
      // no action taken
    }
    else if ( "net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals( action ) ) {
      // no action taken
    }
  }
}
