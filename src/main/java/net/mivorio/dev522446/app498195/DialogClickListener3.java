/*
 * On a click on any dialog button, clears the activity's showingTrackInfo flag, whichever button
 * was pressed.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogClickListener3
        implements DialogInterface.OnClickListener
{
  final Audio72361 activity;

  DialogClickListener3(Audio72361 paramNowPlaying72361)
  {
          activity = paramNowPlaying72361;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
          // The button index is ignored.
          activity.showingTrackInfo = false;
  }
}
