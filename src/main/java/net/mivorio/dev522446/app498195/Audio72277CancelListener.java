/*
 * Handles cancellation of a dialog: if a track info task is running, it is cancelled with
 * interruption, the player's info fields and loading state are cleared, and dialog 3 is removed.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class Audio72277CancelListener implements DialogInterface.OnCancelListener {
    final Audio72277 player;

    Audio72277CancelListener(Audio72277 audio72277) {
        player = audio72277;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (player.trackInfoTask != null) {
            player.trackInfoTask.cancel(true);
            Audio72277.clearTrackInfoFields(player);
            Audio72277.clearTrackInfoLoading(player);
            player.removeDialog(3);
        }
    }
}
