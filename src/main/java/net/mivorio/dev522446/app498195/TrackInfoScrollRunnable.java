package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

/**
 * Restores the saved vertical scroll position of the track-info view.
 */
final class TrackInfoScrollRunnable implements Runnable {
    final Audio72342 audio;
    final ScrollView scrollView;

    TrackInfoScrollRunnable(Audio72342 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    /**
     * The offset is read when the runnable runs, not when it is built, so a later saved value is
     * used.
     */
    public void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
