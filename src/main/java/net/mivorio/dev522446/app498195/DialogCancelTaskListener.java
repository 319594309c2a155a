/*
 * When a dialog is cancelled, stops the pending track-info task with interruption, forgets the
 * task and its item, and removes dialog 3.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogCancelTaskListener
  implements DialogInterface.OnCancelListener
{
  final Audio72361 activity;

  DialogCancelTaskListener(Audio72361 paramNowPlaying72361)
  {
    activity = paramNowPlaying72361;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    // With no running task, cancelling changes nothing.
    if (activity.trackInfoTask != null)
    {
      activity.trackInfoTask.cancel(true);
      activity.trackInfoItem = null;
      activity.trackInfoTask = null;
      activity.removeDialog(3);
    }
  }
}
