/*
 * Cancelling the track info dialog, for example with the back key, sets showingTrackInfo to false,
 * so the activity no longer treats that dialog as shown.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Cancel listener for track info dialog.
 */
final class CancelListener implements DialogInterface.OnCancelListener {
    final Audio72355 audio;

    CancelListener(Audio72355 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
