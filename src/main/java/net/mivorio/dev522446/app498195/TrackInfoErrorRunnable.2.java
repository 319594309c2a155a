package net.mivorio.dev522446.app498195;

import android.widget.Toast;

/**
 * Used when the track-info lookup fails: it closes the progress dialog and shows a long toast.
 */
final class TrackInfoErrorRunnable implements Runnable {
    final Audio72303 audio;

    TrackInfoErrorRunnable(Audio72303 audio72303) {
        this.audio = audio72303;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, (int) R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
