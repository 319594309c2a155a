/*
 * A click on the track info dialog's button sets showingTrackInfo to false, as cancelling does in
 * CancelListener, so both ways of closing the dialog leave the flag consistent.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Click dismiss listener for track info dialog.
 */
final class ClickDismissListener2 implements DialogInterface.OnClickListener {
    final Audio72355 audio;

    ClickDismissListener2(Audio72355 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
