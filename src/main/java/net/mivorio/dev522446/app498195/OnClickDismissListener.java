/*
 * Clears infoDialogShowing whenever a button of the attached dialog is pressed, whichever button
 * it is.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class OnClickDismissListener implements android.content.DialogInterface.OnClickListener {

    OnClickDismissListener(Audio72351 audio) {
        this.audio = audio;
    }

    public void onClick(DialogInterface dialog, int which) {
        audio.infoDialogShowing = false;
    }

    private final Audio72351 audio;
}
