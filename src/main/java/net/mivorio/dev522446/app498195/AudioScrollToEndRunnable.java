/*
 * Scrolls the given scroll view back to the activity's saved vertical offset infoScrollY, with a
 * horizontal offset of zero.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class AudioScrollToEndRunnable implements Runnable {
    final Audio72258 audio;
    final ScrollView scrollView;

    AudioScrollToEndRunnable(Audio72258 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.infoScrollY);
    }
}
