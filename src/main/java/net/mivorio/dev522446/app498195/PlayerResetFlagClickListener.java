/*
 * Clears Audio72349's infoDialogShown flag when any button of the attached dialog is clicked,
 * whichever button it was.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class PlayerResetFlagClickListener implements DialogInterface.OnClickListener
{
	final Audio72349 activity;

	PlayerResetFlagClickListener(Audio72349 audio)
	{
		this.activity = audio;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.infoDialogShown = false;
	}
}
