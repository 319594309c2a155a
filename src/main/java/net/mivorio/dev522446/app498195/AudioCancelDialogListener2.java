/*
 * Clears the activity's infoDialogShown flag when the dialog is cancelled, for example by the back
 * key.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class AudioCancelDialogListener2 implements DialogInterface.OnCancelListener {
    final Audio72259 audio;

    AudioCancelDialogListener2(Audio72259 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        audio.infoDialogShown = false;
    }
}
