/*
 * When the dialog is cancelled, cancels the running info task with interruption, clears the
 * pending track and the task, and removes dialog 3; with no task it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelTaskOnCancelListenerB implements DialogInterface.OnCancelListener {
        final Audio72345 audio;

        CancelTaskOnCancelListenerB(Audio72345 owner) {
            audio = owner;
        }

        public final void onCancel(DialogInterface dialog) {
            if(audio.infoTask != null) {
                audio.infoTask.cancel(true);
                audio.pendingTrackItem = null;
                audio.infoTask = null;
                audio.removeDialog(3);
            }
        }
    }
