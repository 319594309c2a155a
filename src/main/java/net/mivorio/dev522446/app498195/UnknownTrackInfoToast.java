/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info text, for use when no
 * track info could be obtained.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class UnknownTrackInfoToast implements Runnable {
    final Audio72359 activity;

    UnknownTrackInfoToast(Audio72359 activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
