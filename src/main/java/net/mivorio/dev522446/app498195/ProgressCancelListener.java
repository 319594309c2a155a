/*
 * Does nothing unless a lookup task is pending.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Cancelling the getting-track-info dialog stops the pending lookup.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final Audio72342 audio;

    ProgressCancelListener(Audio72342 audio) {
        this.audio = audio;
    }

    public void onCancel(DialogInterface dialog) {
        if (audio.pendingTask != null) {
            // The task is cancelled while still referenced; then the item and task are cleared and
            // managed dialog 3 is removed so it is not recreated.
            audio.pendingTask.cancel(true);
            Audio72342.clearPendingTrackItem(audio);
            Audio72342.clearPendingTask(audio);
            audio.removeDialog(3);
        }
    }
}
