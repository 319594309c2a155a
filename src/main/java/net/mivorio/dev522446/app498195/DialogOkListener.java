/*
 * Clears the activity's showingTrackInfo flag when the dialog button this listener is attached to
 * is clicked, whichever button that is.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
    private final Audio72358 audio;

    DialogOkListener(Audio72358 audio) {
        this.audio = audio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
