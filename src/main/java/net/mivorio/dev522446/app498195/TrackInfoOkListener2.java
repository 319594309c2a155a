package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Click callback for the track info dialog button.
 * Clears the showingTrackInfo flag of Audio72365.
 */
final class TrackInfoOkListener2 implements DialogInterface.OnClickListener {
	final Audio72365 audio;

	TrackInfoOkListener2(Audio72365 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Clears the same flag as the cancel listener, so either way of closing the dialog leaves
		// it false.
		audio.showingTrackInfo = false;
	}
}
