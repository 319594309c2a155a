package net.mivorio.dev522446.app498195;

import android.widget.Toast;

/**
 * Closes progress dialog 3 and says that no track info could be had.
 */
final class Audio72277NoItemRunnable implements Runnable {
    final Audio72277 player;

    Audio72277NoItemRunnable(Audio72277 audio72277) {
        player = audio72277;
    }

    @Override
    public final void run() {
        // removeDialog drops the dialog, so a later showDialog(3) creates it afresh.
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
