package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog interrupts the lookup task.
 */
final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio72303 audio;

    CancelTaskListener(Audio72303 audio72303) {
        this.audio = audio72303;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task nothing happens, not even removing dialog 3.
        if (this.audio.loadTask != null) {
            this.audio.loadTask.cancel(true);
            Audio72303.clearTrackInfoItem(this.audio);
            Audio72303.clearInfoTask(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
