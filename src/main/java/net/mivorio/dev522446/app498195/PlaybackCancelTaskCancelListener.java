/*
 * When the dialog is cancelled and a track-info task exists, calls cancel(true) on that task,
 * clears the pending item and the task reference, and removes dialog 3. With no task, nothing
 * happens.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class PlaybackCancelTaskCancelListener implements DialogInterface.OnCancelListener
{
	final Audio72350 activity;

	PlaybackCancelTaskCancelListener(Audio72350 audio)
	{
		this.activity = audio;
	}

	public final void onCancel(DialogInterface dialog)
	{
		if (this.activity.trackInfoTask != null)
		{
			this.activity.trackInfoTask.cancel(true);
			Audio72350.clearPendingItem(this.activity);
			Audio72350.clearInfoTask(this.activity);
			this.activity.removeDialog(3);
		}
	}
}
