package net.mivorio.dev522446.app498195;

import android.view.View;

// Toggles the visibility of the current time view on each run, so that it blinks.
final class BlinkVisibilityRunnable2 implements Runnable {
	/**
	 * Each run flips the flag; it must be reposted externally to keep blinking.
	 */
	final Audio72357 activity;

	BlinkVisibilityRunnable2(Audio72357 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.timeCurrentView != null) {
			// The flag holds the next state: true shows the view, false hides it.
			if (activity.isRecreating) {
				activity.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				activity.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			activity.isRecreating = !activity.isRecreating;
		}
	}
}
