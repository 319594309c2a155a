/*
 * Scrolls the track info dialog's ScrollView to the stored vertical offset, trackInfoScrollY; it
 * is posted so that the scroll applies once the view is laid out.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

/**
 * Runnable for restoring scroll position in track info dialog.
 */
final class ScrollToPositionRunnable7 implements Runnable {
    final Audio72355 audio;
    final ScrollView scrollView;

    ScrollToPositionRunnable7(Audio72355 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // The horizontal offset is fixed at 0; only the vertical position is restored.
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
