/*
 * Scrolls the view to infoScrollY at the left edge. The offset is read when the runnable runs, not
 * when it is built.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToRunnable2 implements Runnable {
    final Audio72347 activity;
    final ScrollView scrollView;

    ScrollToRunnable2(Audio72347 audio, ScrollView view) {
        this.activity = audio;
        this.scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.infoScrollY);
    }
}
