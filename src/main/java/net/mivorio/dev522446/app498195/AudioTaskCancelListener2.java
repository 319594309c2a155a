/*
 * Cancels any running info task when the dialog is cancelled, then clears the task and the pending
 * item and removes dialog 3; with no task it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class AudioTaskCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio72259 audio;

    AudioTaskCancelListener2(Audio72259 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (audio.infoTask != null) {
            // Passing true allows the running worker thread to be interrupted.
            audio.infoTask.cancel(true);
            audio.pendingItem = null;
            audio.infoTask = null;
            audio.removeDialog(3);
        }
    }
}
