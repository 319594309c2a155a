/*
 * Closes the loading dialog and shows a long toast saying track info could not be obtained;
 * infoTask and pendingItem are left unchanged.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class SecondaryTrackInfoErrorToast implements Runnable
{
	SecondaryTrackInfoErrorToast(final Audio72258 p_audio)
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

	final Audio72258 audio;
}
