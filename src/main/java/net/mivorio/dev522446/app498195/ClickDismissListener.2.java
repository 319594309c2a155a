package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when a dialog button is pressed.
 */
final class ClickDismissListener implements DialogInterface.OnClickListener {
    final Audio72303 audio;

    ClickDismissListener(Audio72303 audio72303) {
        this.audio = audio72303;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.audio.showingTrackInfo = false;
    }
}
