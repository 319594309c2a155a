package net.mivorio.dev522446.app498195;

import android.widget.Toast;

class TrackInfoErrorToast implements Runnable {
    final Audio72358 audio;

    TrackInfoErrorToast(Audio72358 audio) {
        this.audio = audio;
    }

    /**
     * Closes the loading dialog and tells the user the track info could not be read.
     */
    @Override
    public void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
