/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so the activity stops
 * treating track info as shown.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class PlaybackStopCancelListener implements DialogInterface.OnCancelListener 
{
	final Audio72340 activity;
	
	PlaybackStopCancelListener(Audio72340 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		activity.showingTrackInfo = false;
	}

}
