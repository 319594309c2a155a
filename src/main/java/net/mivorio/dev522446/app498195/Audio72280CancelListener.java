package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Cancels an in-flight track info lookup when the user backs out of its dialog, then forgets the
 * lookup and its item.
 */
final class Audio72280CancelListener implements DialogInterface.OnCancelListener {
    final Audio72280 player;

    Audio72280CancelListener(Audio72280 audio72280) {
        player = audio72280;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (player.trackInfoLoader != null) {
            // The task is interrupted, but a callback that already started may still fill the
            // fields.
            player.trackInfoLoader.cancel(true);
            player.pendingTrackInfoItem = null;
            player.trackInfoLoader = null;
            player.removeDialog(3);
        }
    }
}
