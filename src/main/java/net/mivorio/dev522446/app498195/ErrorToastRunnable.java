/*
 * Removes dialog 3 and then shows a long toast saying the track info could not be fetched; it is
 * posted as a runnable when loading track info fails.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

/**
 * Runnable for showing error toast.
 */
final class ErrorToastRunnable implements Runnable {
    final Audio72355 audio;

    ErrorToastRunnable(Audio72355 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
