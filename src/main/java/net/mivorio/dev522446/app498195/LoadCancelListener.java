package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Does nothing unless refreshTask is set; otherwise it cancels the task with interrupt, forgets
 * the task and its item and closes dialog 3.
 */
final class LoadCancelListener implements DialogInterface.OnCancelListener {

    private final Audio72301 activity;

    LoadCancelListener(Audio72301 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (activity.refreshTask != null) {
            activity.refreshTask.cancel(true);
            activity.pendingTrackInfoItem = null;
            activity.refreshTask = null;
            activity.removeDialog(3);
        }

    }
}
