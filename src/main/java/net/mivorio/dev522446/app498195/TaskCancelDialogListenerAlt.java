/*
 * On cancel, stops backgroundTask1 with interruption allowed, clears trackInfoItem and the task
 * field, and removes dialog 3; with no task set it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class TaskCancelDialogListenerAlt implements DialogInterface.OnCancelListener 
{
	final Audio72341 activity;
	
	TaskCancelDialogListenerAlt(Audio72341 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if (activity.backgroundTask1 != null)
		{
			activity.backgroundTask1.cancel(true);
			
			activity.trackInfoItem = null;
			activity.backgroundTask1 = null;
			activity.removeDialog(3);
		}
	}
	
}
