/*
 * On dialog cancel with an info task running, it cancels that task with interruption, clears the
 * pending item and task, and removes dialog 3. Otherwise it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelTaskListener3 implements
        DialogInterface.OnCancelListener {
    final Audio72347 activity;

    CancelTaskListener3(Audio72347 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.infoTask != null) {
            activity.infoTask.cancel(true);
            Audio72347.clearPendingItem(activity);
            Audio72347.clearInfoTask(activity);
            activity.removeDialog(3);
        }
    }
}
