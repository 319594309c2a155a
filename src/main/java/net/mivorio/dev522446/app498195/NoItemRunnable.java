package net.mivorio.dev522446.app498195;

import android.widget.Toast;

/**
 * With no item to look up, closes the getting-track-info dialog and says the info is unavailable.
 */
final class NoItemRunnable implements Runnable {
    final Audio72342 audio;

    NoItemRunnable(Audio72342 audio) {
        this.audio = audio;
    }

    public void run() {
        // removeDialog also discards the saved dialog, so the next showDialog(3) builds it anew.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
