/*
 * Resets the activity's infoDialogShowing flag when the dialog is cancelled, as ClearBusyOnClick
 * does for any button.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ClearBusyOnCancel implements DialogInterface.OnCancelListener {
  ClearBusyOnCancel(Audio72353 activity) { owner = activity; }
  @Override
  public final void onCancel(DialogInterface dialog) {
    owner.infoDialogShowing = false;
  }

  private final Audio72353 owner;
}
