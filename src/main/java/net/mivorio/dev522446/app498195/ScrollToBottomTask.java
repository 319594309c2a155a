/*
 * Scrolls the given ScrollView vertically to the activity's trackInfoScrollY, with x fixed at 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable {
    final Audio72359 activity;
    final ScrollView scrollView;

    ScrollToBottomTask(Audio72359 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    /**
     * The offset is read when run is called, not when the task is built, so the latest stored
     * value is used.
     */
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
