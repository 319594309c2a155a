/*
 * Cancel listener that clears the screen's showingTrackInfo flag when the track info dialog is
 * cancelled.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class Audio72277DismissListener implements DialogInterface.OnCancelListener {
    final Audio72277 player;

    Audio72277DismissListener(Audio72277 audio72277) {
        player = audio72277;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        player.showingTrackInfo = false;
    }
}
