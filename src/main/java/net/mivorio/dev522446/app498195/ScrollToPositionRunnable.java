/*
 * Scrolls the given view to horizontal 0 and the vertical offset held in trackInfoScrollY; the
 * offset is read when the runnable runs, not when it is built.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    final Audio72219 audio;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Audio72219 audio72219, ScrollView scrollView1) {
        audio = audio72219;
        scrollView = scrollView1;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
