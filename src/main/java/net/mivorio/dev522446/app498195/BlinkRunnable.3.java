package net.mivorio.dev522446.app498195;

import android.view.View;

/**
 * Blink callback.
 * Toggles the visibility of the current time view
 * between VISIBLE and INVISIBLE on each run.
 */
final class BlinkRunnable implements Runnable {
	final Audio72365 audio;

	BlinkRunnable(Audio72365 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		// Without a view, nothing toggles and the blink phase is kept.
		if (audio.currentTimeView != null) {
			if (audio.blinkVisible) {
				audio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				audio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			// The phase flips after each run, so visibility alternates from call to call.
			audio.blinkVisible = !audio.blinkVisible;
		}
	}
}
