/*
 * Marks the info dialog as no longer showing when it is cancelled, by clearing infoDialogShowing
 * on the shared instance.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ClearFlagOnCancelListener implements android.content.DialogInterface.OnCancelListener
{
	final Audio72366 audio;

	ClearFlagOnCancelListener(Audio72366 audio)
	{
		this.audio = audio;
	}
	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		audio.infoDialogShowing = false;
	}
}
