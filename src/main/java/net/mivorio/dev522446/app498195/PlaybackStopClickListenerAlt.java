/*
 * Any button click on the dialog, regardless of which, resets showingTrackInfo on the Audio72341
 * activity to false.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class PlaybackStopClickListenerAlt implements DialogInterface.OnClickListener 
{
	final Audio72341 activity;
	
	PlaybackStopClickListenerAlt(Audio72341 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.showingTrackInfo = false;
	}
}
