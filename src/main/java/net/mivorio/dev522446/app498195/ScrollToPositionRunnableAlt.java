/*
 * Restores the Audio72302 activity's stored vertical offset, trackInfoScrollY, on the given
 * ScrollView, always with a horizontal offset of 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToPositionRunnableAlt implements Runnable {

    private final ScrollView scrollView;
    private final Audio72302 activity;

    ScrollToPositionRunnableAlt(Audio72302 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
