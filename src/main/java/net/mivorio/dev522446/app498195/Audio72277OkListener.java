package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when a button of the track info dialog is pressed.
 */
final class Audio72277OkListener implements DialogInterface.OnClickListener {
    final Audio72277 player;

    Audio72277OkListener(Audio72277 audio72277) {
        player = audio72277;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button of the dialog clears the flag; a cancel goes through the dismiss listener
        // instead.
        player.showingTrackInfo = false;
    }
}
