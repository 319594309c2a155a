/*
 * Cancelling the dialog sets infoDialogShown back to false, as the dismiss button does, so it
 * isn't shown again on activity result.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

// Reset shown flag if dialog is cancelled
final class CancelDialogListener implements DialogInterface.OnCancelListener {

    private final Audio72306 audio;

    CancelDialogListener(final Audio72306 audio) {
        this.audio = audio;
    }


    public final void onCancel(DialogInterface dialog) {
        this.audio.infoDialogShown = false;
    }
}
