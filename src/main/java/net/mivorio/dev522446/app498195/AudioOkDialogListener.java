/*
 * Clears the activity's infoDialogVisible flag when the dialog's button is clicked, whatever the
 * button index.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class AudioOkDialogListener implements DialogInterface.OnClickListener {
    final Audio72258 audio;

    AudioOkDialogListener(Audio72258 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        audio.infoDialogVisible = false;
    }
}
