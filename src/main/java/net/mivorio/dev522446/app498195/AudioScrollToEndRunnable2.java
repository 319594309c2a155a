/*
 * Restores the given scroll view to the activity's stored infoScrollY offset, with x fixed at
 * zero.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class AudioScrollToEndRunnable2 implements Runnable {
    final Audio72259 audio;
    final ScrollView scrollView;

    AudioScrollToEndRunnable2(Audio72259 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.infoScrollY);
    }
}
