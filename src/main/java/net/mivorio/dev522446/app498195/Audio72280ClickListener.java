/*
 * When any button of the dialog is clicked, the player's showingTrackInfo flag is cleared,
 * whatever the button id.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class Audio72280ClickListener implements DialogInterface.OnClickListener {
    final Audio72280 player;

    Audio72280ClickListener(Audio72280 audio72280) {
        player = audio72280;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        player.showingTrackInfo = false;
    }
}
