/*
 * Scrolls the given view back to the top-left edge horizontally and to the stored infoScrollY
 * vertically, reading the offset when it runs.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToPositionRunnable6 implements Runnable {

    ScrollToPositionRunnable6(Audio72351 audio, ScrollView scrollview) {
        this.audio = audio;
        this.scrollview = scrollview;
    }

    public void run() {
        scrollview.scrollTo(0, audio.infoScrollY);
    }

    private final ScrollView scrollview;
    private final Audio72351 audio;
}
