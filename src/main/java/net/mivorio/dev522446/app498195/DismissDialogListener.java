/*
 * Clicking a dialog button sets infoDialogShown to false, so the info dialog isn't shown again on
 * activity result.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    private final Audio72306 audio;

    DismissDialogListener(final Audio72306 audio) {
        this.audio = audio;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.audio.infoDialogShown = false;
    }
}
