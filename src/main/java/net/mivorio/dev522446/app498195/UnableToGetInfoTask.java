package net.mivorio.dev522446.app498195;

import android.widget.Toast;

/** Task to display a toast when the track information can't be retrieved */
final class UnableToGetInfoTask implements Runnable {
    /**
     * Removes the waiting dialog before the toast so it does not stay open over the message.
     */
    private final Audio72306 audio;

    UnableToGetInfoTask(final Audio72306 audio) {
        this.audio = audio;
    }

    public final void run() {
        // Dismiss the waiting dialog
        this.audio.removeDialog(3);

        // Unlike the other result handlers, this does not set infoDialogShown or show the info
        // dialog.
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
