package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Clears the showing track info flag when the info dialog is dismissed.
 */
final class DismissFlagClickListener implements DialogInterface.OnClickListener {
    final Audio72219 audio;

    DismissFlagClickListener(Audio72219 audio72219) {
        audio = audio72219;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
