/*
 * When the dialog is cancelled, the player's showingTrackInfo flag is cleared, mirroring what the
 * click listener does for a button press.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class Audio72280DismissListener implements DialogInterface.OnCancelListener {
    final Audio72280 player;

    Audio72280DismissListener(Audio72280 audio72280) {
        player = audio72280;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        player.showingTrackInfo = false;
    }
}
