/*
 * When the dialog is cancelled, cancels the running load task with interruption, clears the
 * pending track and the task, and removes dialog 3; with no task it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
        final Audio72344 audio;

        CancelTaskOnCancelListener(Audio72344 owner) {
            audio = owner;
        }

        public final void onCancel(DialogInterface dialog) {
            if (audio.loadTask != null) {
                audio.loadTask.cancel(true);
                audio.trackInfoItem = null;
                audio.loadTask = null;
                audio.removeDialog(3);
            }
        }
    }
