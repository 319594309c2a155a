/*
 * Scrolls the given ScrollView vertically to the activity's trackInfoScrollY, reading that value
 * when the runnable runs rather than when it is built.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToPositionRunnable3 implements Runnable {
	final Audio72300 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable3(Audio72300 audio, ScrollView scrollView) {
        activity = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
