/*
 * On dialog cancel, cancels the activity's running load task, clears the loading notice and the
 * load state, and removes dialog 3.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CacheTaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio72359 activity;

    CacheTaskCancelListener(Audio72359 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        // With no load task running, nothing is cleared and this listener leaves dialog 3 in
        // place.
        if (activity.loadTask == null) {
            return;
        }

        // cancel(true) lets AsyncTask interrupt the background thread that is running the task.
        activity.loadTask.cancel(true);
        Audio72359.cancelLoadingNotice(activity);
        Audio72359.clearLoadState(activity);
        activity.removeDialog(3);
    }
}
