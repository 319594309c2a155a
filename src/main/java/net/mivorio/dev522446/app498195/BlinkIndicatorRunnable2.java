/*
 * Flips the Audio72304 current-time view between visible and invisible on each run, using the
 * player's loadingTrackInfo flag as the toggle state.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkIndicatorRunnable2 implements Runnable {
	final Audio72304 player;

	BlinkIndicatorRunnable2(Audio72304 p) {
		this.player = p;
	}
	@Override
	public final void run() {
		if (player.currentTimeView != null) {
			// Toggles the view's visibility on each run
			if (player.loadingTrackInfo) {
				player.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				player.currentTimeView.setVisibility(View.INVISIBLE);
			}

			player.loadingTrackInfo = !player.loadingTrackInfo;
		}
	}

}
