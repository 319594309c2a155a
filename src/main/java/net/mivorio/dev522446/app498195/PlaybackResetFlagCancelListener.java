/*
 * Clears Audio72350's showingInfoDialog flag when the dialog this listener is attached to is
 * cancelled.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class PlaybackResetFlagCancelListener implements DialogInterface.OnCancelListener
{
	final Audio72350 activity;

	PlaybackResetFlagCancelListener(Audio72350 audio)
	{
		this.activity = audio;
	}

	public final void onCancel(DialogInterface dialog)
	{
		this.activity.showingInfoDialog = false;
	}
}
