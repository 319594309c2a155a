/*
 * Clears the activity's infoDialogVisible flag when the dialog is cancelled, for example by the
 * back key.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class AudioCancelDialogListener implements DialogInterface.OnCancelListener {
    final Audio72258 audio;

    AudioCancelDialogListener(Audio72258 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        audio.infoDialogVisible = false;
    }
}
