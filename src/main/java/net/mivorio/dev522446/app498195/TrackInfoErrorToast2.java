/*
 * Removes dialog 3 from the Audio72301 activity and shows the unable_to_get_track_info string as a
 * long toast.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorToast2 implements Runnable {

    private final Audio72301 activity;

    TrackInfoErrorToast2(Audio72301 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
