/*
 * Removes the dialog with id 3 and shows a long toast saying the track info could not be fetched;
 * it touches the UI, so it is meant to be posted to the main thread.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorRunnable3 implements Runnable {
	final Audio72300 activity;

    TrackInfoErrorRunnable3(Audio72300 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
