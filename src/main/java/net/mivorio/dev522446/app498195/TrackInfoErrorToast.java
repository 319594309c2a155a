package net.mivorio.dev522446.app498195;

import android.widget.Toast;

/**
 * Closes the loading dialog and shows a long toast that track info is unavailable; the task fields
 * are left untouched.
 */
final class TrackInfoErrorToast implements Runnable
{
	TrackInfoErrorToast(final Audio72251 p_audio)
	{
		super();

		audio = p_audio;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);

		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	final Audio72251 audio;
}
