/*
 * Scrolls the given ScrollView to the player's saved trackInfoScrollY offset, setting the
 * horizontal offset to zero.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToOffsetRunnable implements Runnable {
	  final Audio72304 audio;
	  final ScrollView scrollView;

	  ScrollToOffsetRunnable(Audio72304 a, ScrollView v) {
		  audio = a;
		  scrollView = v;
	  }

	@Override
	public final void run() {
		scrollView.scrollTo(0, audio.trackInfoScrollY);
		
	}

}
