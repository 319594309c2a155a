/*
 * Removes dialog 3 and shows a long toast saying track info is unavailable, leaving every track
 * info field as it was.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class Audio72280ErrorRunnable implements Runnable {
    final Audio72280 player;

    Audio72280ErrorRunnable(Audio72280 audio72280) {
        player = audio72280;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
