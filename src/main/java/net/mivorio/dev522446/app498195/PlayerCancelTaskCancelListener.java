/*
 * On dialog cancel, if a track-info task exists, calls cancel(true) on it, clears the pending item
 * and the task reference, and removes dialog 3. With no task, nothing happens.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class PlayerCancelTaskCancelListener implements DialogInterface.OnCancelListener
{
	final Audio72349 activity;

	PlayerCancelTaskCancelListener(Audio72349 audio)
	{
		this.activity = audio;
	}

	public final void onCancel(DialogInterface dialog)
	{
		if (this.activity.trackInfoTask != null)
		{
			this.activity.trackInfoTask.cancel(true);
			Audio72349.clearPendingItem(this.activity);
			Audio72349.clearInfoTask(this.activity);
			this.activity.removeDialog(3);
		}
	}
}
