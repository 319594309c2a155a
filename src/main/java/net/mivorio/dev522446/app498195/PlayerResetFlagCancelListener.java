/*
 * Clears Audio72349's infoDialogShown flag when the dialog this listener is attached to is
 * cancelled.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class PlayerResetFlagCancelListener implements DialogInterface.OnCancelListener
{
	final Audio72349 activity;

	PlayerResetFlagCancelListener(Audio72349 audio)
	{
		this.activity = audio;
	}

	public final void onCancel(DialogInterface dialog)
	{
		this.activity.infoDialogShown = false;
	}
}
