/*
 * Clears infoDialogShowing when the dialog this listener is attached to is cancelled, for example
 * with the back key.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class OnCancelDismissListener implements DialogInterface.OnCancelListener {

    OnCancelDismissListener(Audio72351 audio) {
        this.audio = audio;
    }

    public void onCancel(DialogInterface dialog) {
        audio.infoDialogShowing = false;
    }

    private final Audio72351 audio;
}
