/*
 * Cancelling the dialog stops a running info lookup, then clears the pending item and the task and
 * removes dialog 3.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener {

    private final Audio72306 audio;

    CancelTaskListener2(final Audio72306 audio) {
        this.audio = audio;
    }

    public final void onCancel(DialogInterface dialog) {
        // With no lookup running, cancelling does nothing; since the task is set to null, a second
        // cancel also does nothing.
        if (this.audio.infoTask != null) {
            this.audio.infoTask.cancel(true);

            // Forget the pending item
            this.audio.pendingTrackInfoItem = null;

            // Forget the lookup task
            this.audio.infoTask = null;

            // Dismiss the waiting dialog
            this.audio.removeDialog(3);
        }
    }
}
