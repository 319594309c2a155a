package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

/** A task to scroll scrollView to the saved scroll position */
final class ScrollToEndTask implements Runnable {

    private final Audio72305 audio;
    private final ScrollView scrollView;

    ScrollToEndTask(final Audio72305 audio, final ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    public final void run() {
        // Scrolls vertically only, to the offset held in scrollPosition at the time the task runs,
        // not when it was posted.
        this.scrollView.scrollTo(0, this.audio.scrollPosition);
    }
}
