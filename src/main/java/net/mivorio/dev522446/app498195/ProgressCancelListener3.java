package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Progress dialog cancel callback listener.
 * Cancels the running track info load, if any.
 */
final class ProgressCancelListener3 implements DialogInterface.OnCancelListener {
	final Audio72363 audio;

	ProgressCancelListener3(Audio72363 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Nothing is done when no load is running.
		if (audio.trackInfoLoader != null) {
			// cancel(true) may interrupt the worker thread; state is then reset and the progress
			// dialog closed.
			audio.trackInfoLoader.cancel(true);
			audio.pendingTrackInfoItem = null;
			audio.trackInfoLoader = null;
			audio.removeDialog(3);
		}
	}
}
