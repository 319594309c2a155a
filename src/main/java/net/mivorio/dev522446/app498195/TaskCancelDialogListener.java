/*
 * When the dialog is cancelled, cancels a running track-info task with interruption and clears the
 * related item and task before closing dialog 3.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class TaskCancelDialogListener implements DialogInterface.OnCancelListener 
{
	final Audio72340 activity;
	
	TaskCancelDialogListener(Audio72340 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if (activity.trackInfoTask != null)
		{
			activity.trackInfoTask.cancel(true);
			
			activity.clearTrackInfoItem();
			activity.clearTrackInfoTask();
			activity.removeDialog(3);
		}
	}
	
}
