/*
 * When the dialog is cancelled while an info task runs, it cancels the task and clears the task,
 * the pending item and dialog 3; with no task it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class AudioTaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio72258 audio;

    AudioTaskCancelListener(Audio72258 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (audio.infoTask != null) {
            // true lets cancel interrupt the worker thread if the task is already running.
            audio.infoTask.cancel(true);
            audio.pendingItem = null;
            audio.infoTask = null;
            audio.removeDialog(3);
        }
    }
}
