package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    private final Audio72358 audio;

    DismissCancelListener(Audio72358 audio) {
        this.audio = audio;
    }

    /**
     * Clears the flag so the info dialog is not brought back after it was cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
