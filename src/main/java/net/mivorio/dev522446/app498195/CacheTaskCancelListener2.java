/*
 * On dialog cancel, cancels the activity's running load task, clears the pending item and the load
 * task, and removes dialog 3.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CacheTaskCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio72360 activity;

    CacheTaskCancelListener2(Audio72360 activity) {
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
        Audio72360.clearPendingItem(activity);
        Audio72360.clearLoadTask(activity);
        activity.removeDialog(3);
    }
}
