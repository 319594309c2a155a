package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Stops a pending info lookup when the user cancels the progress dialog.
 */
final class CancelTaskOnCancelListener implements android.content.DialogInterface.OnCancelListener
{
	final Audio72366 audio;

	CancelTaskOnCancelListener(Audio72366 audio)
	{
		this.audio = audio;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (audio.trackInfoTask != null)
		{
			// true interrupts the running lookup; nothing else runs when no task exists.
			audio.trackInfoTask.cancel(true);
			Audio72366.access$5200(audio);

			Audio72366.access$4500(audio);

			audio.removeDialog(3);
		}
	}
}
