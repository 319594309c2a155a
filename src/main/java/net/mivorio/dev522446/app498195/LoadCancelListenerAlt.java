package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Does nothing unless trackInfoTask is set; otherwise it cancels the task with interrupt, clears
 * both pending callbacks and closes dialog 3.
 */
final class LoadCancelListenerAlt implements DialogInterface.OnCancelListener {

    private final Audio72302 activity;

    LoadCancelListenerAlt(Audio72302 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.clearPendingTrackInfoItem();
            activity.clearTrackInfoTask();
            activity.removeDialog(3);
        }
        
    }
}
