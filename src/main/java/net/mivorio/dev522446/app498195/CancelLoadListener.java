/*
 * Cancelling the loading dialog stops the running info task, drops the pending item and removes
 * dialog 3; with no task running, nothing happens.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener
{
	CancelLoadListener(final Audio72251 p_audio)
	{
		super();

		audio = p_audio;
	}

	@Override
	public final void onCancel(final DialogInterface p_dialog)
	{
		if(audio.infoTask != null)
		{
			audio.infoTask.cancel(true);
			audio.pendingItem = null;
			audio.infoTask = null;
			audio.removeDialog(3);
		}
	}

	final Audio72251 audio;
}
