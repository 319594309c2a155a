/*
 * When run, removes dialog 3 and shows a long toast saying track info could not be fetched.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {

    TrackInfoErrorRunnable(Audio72247 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    private final Audio72247 activity;
}
