/*
 * When run, removes dialog 3 and then reports with a long toast that the track info is
 * unavailable.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorRunnableAlt implements Runnable
{
	final Audio72341 activity;
	
	TrackInfoErrorRunnableAlt(Audio72341 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
