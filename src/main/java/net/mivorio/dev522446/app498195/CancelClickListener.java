package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Cancelling the track-info dialog: the dialog is no longer showing.
 */
final class CancelClickListener implements DialogInterface.OnCancelListener {
    final Audio72342 audio;

    CancelClickListener(Audio72342 audio) {
        this.audio = audio;
    }

    public void onCancel(DialogInterface dialog) {
        // Cleared so the screen no longer treats the track-info dialog as shown.
        audio.showingTrackInfo = false;
    }
}
