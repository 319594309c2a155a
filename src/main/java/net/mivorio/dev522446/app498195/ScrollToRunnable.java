/*
 * When run, scrolls the view to the vertical offset in trackInfoScrollY, reading the field at run
 * time rather than at construction.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {

    ScrollToRunnable(Audio72247 activity, ScrollView sv) {
        this.activity = activity;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }

    final Audio72247 activity;
    final ScrollView scrollView;
}
