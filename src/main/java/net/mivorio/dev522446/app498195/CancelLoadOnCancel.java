/*
 * If a lookup task exists when the dialog is cancelled, it cancels that task with true, clears the
 * pending item and the task, and removes dialog 3.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelLoadOnCancel implements DialogInterface.OnCancelListener {
  CancelLoadOnCancel(Audio72354 activity) { owner = activity; }
  @Override
  public final void onCancel(DialogInterface dialog) {
    if (owner.infoTask != null) {
      owner.infoTask.cancel(true);
      Audio72354.clearTrackInfoItem(owner);
      Audio72354.clearInfoTask(owner);
      owner.removeDialog(3);
    }
  }

  private final Audio72354 owner;
}
