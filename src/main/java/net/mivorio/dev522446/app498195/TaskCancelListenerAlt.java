/*
 * On dialog cancel, interrupts a running info task, drops the pending item and the task, and
 * removes dialog 3; with no task, it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class TaskCancelListenerAlt implements DialogInterface.OnCancelListener {
	final Audio72357 activity;

	TaskCancelListenerAlt(Audio72357 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.infoTask != null) {
			activity.infoTask.cancel(true);
			activity.trackInfoItem = null;
			activity.infoTask = null;
			activity.removeDialog(3);
		}
	}
}
