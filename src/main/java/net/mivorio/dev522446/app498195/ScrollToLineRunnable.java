/*
 * When run, scrolls the given ScrollView to the saved trackInfoScrollY on the activity, keeping
 * the horizontal position at 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToLineRunnable implements Runnable {
	final Audio72356 activity;
	final ScrollView scrollView;

	ScrollToLineRunnable(Audio72356 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
