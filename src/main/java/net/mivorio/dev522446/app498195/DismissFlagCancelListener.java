package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Clears the showing track info flag when the info dialog is canceled.
 */
final class DismissFlagCancelListener implements DialogInterface.OnCancelListener {
    final Audio72219 audio;

    DismissFlagCancelListener(Audio72219 audio72219) {
        audio = audio72219;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
