/*
 * If an info task exists when the dialog is cancelled, it cancels it with true, clears the pending
 * item and the task, and removes dialog 3.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelTaskOnCancel implements DialogInterface.OnCancelListener {
  CancelTaskOnCancel(Audio72353 activity) { owner = activity; }
  @Override
  public final void onCancel(DialogInterface dialog) {
    if (owner.infoTask != null) {
      owner.infoTask.cancel(true);
      Audio72353.clearPendingItem(owner);
      Audio72353.clearInfoTask(owner);
      owner.removeDialog(3);
    }
  }

  private final Audio72353 owner;
}
