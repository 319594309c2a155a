package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

/**
 * Scrolls the info panel to the saved scroll Y position.
 */
final class ScrollToEndRunnable4 implements Runnable {
	final Audio72363 audio;
	final ScrollView scrollView;

	ScrollToEndRunnable4(Audio72363 audio, ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		// Restores the saved offset; x is always 0 because the panel scrolls only vertically.
		scrollView.scrollTo(0, audio.trackInfoScrollY);
	}
}
