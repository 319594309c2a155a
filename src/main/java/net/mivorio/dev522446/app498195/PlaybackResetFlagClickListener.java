/*
 * Clears Audio72350's showingInfoDialog flag when any button of the attached dialog is clicked,
 * whichever button it was.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class PlaybackResetFlagClickListener implements DialogInterface.OnClickListener
{
	final Audio72350 activity;

	PlaybackResetFlagClickListener(Audio72350 audio)
	{
		this.activity = audio;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.showingInfoDialog = false;
	}
}
