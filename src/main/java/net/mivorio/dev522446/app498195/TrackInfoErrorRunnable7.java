/*
 * Removes dialog 3 and shows a long toast saying the track info could not be loaded.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorRunnable7 implements Runnable {

    TrackInfoErrorRunnable7(Audio72351 audio) {
        this.audio = audio;
    }

    public void run() {
        audio.removeDialog(3);
        Toast toast = Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();
    }

    private final Audio72351 audio;
}
