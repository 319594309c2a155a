/*
 * When the dialog is cancelled, clears the activity's showingTrackInfo flag, the same effect that
 * DialogClickListener3 has on a click.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogDismissListener
        implements DialogInterface.OnCancelListener
{
  final Audio72361 activity;

  DialogDismissListener(Audio72361 paramNowPlaying72361)
  {
          activity = paramNowPlaying72361;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
          activity.showingTrackInfo = false;
  }
}
