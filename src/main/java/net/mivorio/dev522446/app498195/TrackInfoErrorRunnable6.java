/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a long toast. It leaves the
 * info task and pending item as they are.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorRunnable6 implements Runnable {
    final Audio72347 activity;

    TrackInfoErrorRunnable6(Audio72347 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
