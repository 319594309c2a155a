/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so track info no
 * longer counts as shown.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener {
    final Audio72303 audio;

    CancelFlagListener(Audio72303 audio72303) {
        this.audio = audio72303;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.audio.showingTrackInfo = false;
    }
}
