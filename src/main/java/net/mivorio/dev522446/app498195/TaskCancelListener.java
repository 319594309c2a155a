/*
 * On dialog cancel, cancels any running track-info task with interruption, forgets the pending
 * item and removes dialog 3; with no task running it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {

    TaskCancelListener(Audio72247 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.pendingTrackInfoItem = null;
            activity.trackInfoTask = null;
            activity.removeDialog(3);
        }
    }

    private final Audio72247 activity;
}
