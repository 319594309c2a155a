/*
 * Resets the activity's showingTrackInfo flag when the dialog is cancelled, as ClearFlagOnClick
 * does for any button.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ClearFlagOnCancel implements DialogInterface.OnCancelListener {
  ClearFlagOnCancel(Audio72354 activity) { owner = activity; }
  @Override
  public final void onCancel(DialogInterface dialog) {
    owner.showingTrackInfo = false;
  }

  private final Audio72354 owner;
}
