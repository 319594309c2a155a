/*
 * Scrolls the view vertically to the saved scrollPosition with zero horizontal offset; the value
 * is read when run, not when created.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToEndRunnable2 implements Runnable {

    private final Audio72306 audio;
    private final ScrollView scrollView;

    ScrollToEndRunnable2(final Audio72306 audio, final ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    public final void run() {
        this.scrollView.scrollTo(0, this.audio.scrollPosition);
    }
}
