/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched, with the
 * owner as context.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorRunnable5 implements Runnable {
        final Audio72344 audio;

        TrackInfoErrorRunnable5(Audio72344 owner) {
            audio = owner;
        }

        public final void run() {
            audio.removeDialog(3);
            Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
