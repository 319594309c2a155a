/*
 * Cancels a running track-info loader when its progress dialog is cancelled, clearing the pending
 * item and task and removing the dialog with id 3; with no loader running, nothing happens.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class TaskCancelListener2 implements DialogInterface.OnCancelListener {
	final Audio72300 activity;

    TaskCancelListener2(Audio72300 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoLoader != null) {
            // Passing true allows the loader's thread to be interrupted if it is already running.
            activity.trackInfoLoader.cancel(true);
            Audio72300.clearTrackInfoItem(activity);
            Audio72300.clearInfoTask(activity);
            activity.removeDialog(3);
        }
    }
}
