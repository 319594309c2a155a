package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * The track-info dialog's OK button: the dialog is no longer showing.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
    final Audio72342 audio;

    OkClickListener(Audio72342 audio) {
        this.audio = audio;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only the flag changes here; the alert button itself closes the dialog.
        audio.showingTrackInfo = false;
    }
}
