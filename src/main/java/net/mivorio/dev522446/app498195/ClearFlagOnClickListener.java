/*
 * Clears infoDialogShowing on the shared instance when any dialog button is pressed; which button
 * is ignored.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ClearFlagOnClickListener implements android.content.DialogInterface.OnClickListener
{
	final Audio72366 audio;

	ClearFlagOnClickListener(Audio72366 audio)
	{
		this.audio = audio;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		audio.infoDialogShowing = false;
	}
}
