/*
 * On dialog cancel, interrupts a running info task, cancels its timeout, clears it and removes
 * dialog 3; with no task, it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class TaskCancelListener3 implements DialogInterface.OnCancelListener {
	final Audio72356 activity;

	TaskCancelListener3(Audio72356 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.infoTask != null) {
			activity.infoTask.cancel(true);
			Audio72356.cancelInfoTimeout(activity);
			Audio72356.clearInfoTask(activity);
			activity.removeDialog(3);
		}
	}
}
