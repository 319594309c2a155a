/*
 * Receives the ringtone service's result broadcasts, registered by the activity in onStart for the
 * set and error actions; onReceive reads the action and compares it with those two names.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72354$SetRingtoneReceiver extends BroadcastReceiver
{
  final Audio72354 activity;

  public Audio72354$SetRingtoneReceiver(Audio72354 paramAudio72354)
  {
    this.activity = paramAudio72354;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    if (!"net.mivorio.dev522446.app498195.SetRingtoneService.RINGTONE_SET".equals(str))
    {
      "net.mivorio.dev522446.app498195.SetRingtoneService.ERROR".equals(str);
    }
  }
}
