/*
 * Removes dialog 3 from the Audio72302 activity and then shows the unable_to_get_track_info string
 * in a long toast.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorToastAlt implements Runnable {

    private final Audio72302 activity;

    TrackInfoErrorToastAlt(Audio72302 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
