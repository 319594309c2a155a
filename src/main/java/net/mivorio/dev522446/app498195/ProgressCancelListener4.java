package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Progress dialog cancel callback listener.
 * Cancels the running track info load, if any.
 */
final class ProgressCancelListener4 implements DialogInterface.OnCancelListener {
	final Audio72365 audio;

	ProgressCancelListener4(Audio72365 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Nothing is done when no load is running.
		if (audio.trackInfoLoader != null) {
			// cancel(true) may interrupt the worker thread; state is then reset and the progress
			// dialog closed.
			audio.trackInfoLoader.cancel(true);
			Audio72365.refreshTrackInfoDialog(audio);
			Audio72365.resetTrackInfo(audio);
			audio.removeDialog(3);
		}
	}
}
