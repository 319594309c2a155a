/*
 * When run, scrolls the given ScrollView to Audio72357's saved trackInfoScrollY, keeping the
 * horizontal position at 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToLineRunnableAlt implements Runnable {
	final Audio72357 activity;
	final ScrollView scrollView;

	ScrollToLineRunnableAlt(Audio72357 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
