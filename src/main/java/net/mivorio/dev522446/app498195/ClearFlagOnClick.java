/*
 * Resets the activity's showingTrackInfo flag on any dialog button and ignores which one;
 * ClearFlagOnCancel covers cancellation.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ClearFlagOnClick implements DialogInterface.OnClickListener {
  ClearFlagOnClick(Audio72354 activity) { owner = activity; }
  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    owner.showingTrackInfo = false;
  }

  private final Audio72354 owner;
}
