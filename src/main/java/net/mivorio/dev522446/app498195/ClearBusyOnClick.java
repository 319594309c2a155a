/*
 * Resets the activity's infoDialogShowing flag on any dialog button and ignores whichButton;
 * ClearBusyOnCancel covers the cancel path.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ClearBusyOnClick implements DialogInterface.OnClickListener {
  ClearBusyOnClick(Audio72353 activity) { owner = activity; }
  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    owner.infoDialogShowing = false;
  }

  private final Audio72353 owner;
}
