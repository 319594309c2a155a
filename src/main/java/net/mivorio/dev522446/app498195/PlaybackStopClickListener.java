/*
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked, whatever the
 * value of which.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class PlaybackStopClickListener implements DialogInterface.OnClickListener 
{
	final Audio72340 activity;
	
	PlaybackStopClickListener(Audio72340 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.showingTrackInfo = false;
	}
}
