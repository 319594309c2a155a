package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

/**
 * Restores the saved vertical scroll offset of the track-info view; x is always 0.
 */
final class ScrollToEndRunnable implements Runnable {
    final Audio72303 audio;
    final ScrollView scrollView;

    ScrollToEndRunnable(Audio72303 audio72303, ScrollView scrollView) {
        this.audio = audio72303;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
