package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Track info dialog cancel callback listener.
 * Marks Audio72363.showingTrackInfo as closed.
 */
final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
	final Audio72363 audio;

	TrackInfoCancelListener(Audio72363 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling by back or touch outside must clear the flag just as the button does.
		audio.showingTrackInfo = false;
	}
}
