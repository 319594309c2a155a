/*
 * Scrolls the given view to x 0 and the owner's trackInfoScrollY, read at run time, so a value set
 * after posting is still used.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToBottomRunnableB implements Runnable {
        final Audio72345 audio;
        final ScrollView scrollView;

        ScrollToBottomRunnableB(Audio72345 owner, ScrollView scrollView) {
            audio = owner;
            this.scrollView = scrollView;
        }

        public final void run() {
            scrollView.scrollTo(0, audio.trackInfoScrollY);
        }
    }
