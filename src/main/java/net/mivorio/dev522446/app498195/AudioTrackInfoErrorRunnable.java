/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class AudioTrackInfoErrorRunnable implements Runnable {
    final Audio72259 audio;

    AudioTrackInfoErrorRunnable(Audio72259 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
