/*
 * Removes dialog 3 and shows a long toast saying that track info could not be fetched.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class PlaybackTrackInfoErrorRunnable implements Runnable
{
	final Audio72350 activity;

	PlaybackTrackInfoErrorRunnable(Audio72350 audio)
	{
		this.activity = audio;
	}

	public final void run()
	{
		this.activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
