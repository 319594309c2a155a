/*
 * When its dialog is cancelled, interrupts the running info task, clears the pending item and task
 * reference, and removes dialog 3; with no task, nothing happens.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelTaskDialogListener implements DialogInterface.OnCancelListener {

    CancelTaskDialogListener(Audio72351 audio) {
        this.audio = audio;
    }

    public void onCancel(DialogInterface dialog) {
        if (audio.infoTask != null) {
            audio.infoTask.cancel(true);
            Audio72351.clearPendingItem(audio);
            Audio72351.clearInfoTask(audio);
            audio.removeDialog(3);
        }
    }

    private final Audio72351 audio;
}
