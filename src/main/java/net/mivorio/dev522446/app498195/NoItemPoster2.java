package net.mivorio.dev522446.app498195;

import android.widget.Toast;

/**
 * Closes the progress dialog and tells the user the track info
 * could not be retrieved.
 */
final class NoItemPoster2 implements Runnable {
	final Audio72365 audio;

	NoItemPoster2(Audio72365 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		// Only the progress dialog is closed; no track info dialog follows.
		audio.removeDialog(3);
		Toast.makeText(
			audio,
			R.string.unable_to_get_track_info,
			Toast.LENGTH_LONG
		).show();
	}
}
