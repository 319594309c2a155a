/*
 * Dismisses dialog 3 and shows a long toast saying the track info could not be obtained.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable
{
	final Audio72366 audio;

	UnableToGetInfoRunnable(Audio72366 audio)
	{
		this.audio = audio;

	}
	@Override
	public void run()
	{
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
				.show();
	}
}
