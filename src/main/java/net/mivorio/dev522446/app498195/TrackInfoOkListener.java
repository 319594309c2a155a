package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Click callback for the track info dialog button.
 * Clears the showingTrackInfo flag of Audio72363.
 */
final class TrackInfoOkListener implements DialogInterface.OnClickListener {
	final Audio72363 audio;

	TrackInfoOkListener(Audio72363 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Clears the same flag as the cancel listener, so either way of closing the dialog leaves
		// it false.
		audio.showingTrackInfo = false;
	}
}
