/*
 * Closes dialog 3 on the Audio72353 and shows a long toast reporting that the track info could not
 * be loaded.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorRunnableAlt2 implements Runnable {
    TrackInfoErrorRunnableAlt2(Audio72353 audio) {
        this.audio = audio;
    }

    public void run() {
        audio.removeDialog(3);
        Toast toast = Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();
    }

    private final Audio72353 audio;
}
