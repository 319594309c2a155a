package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

class ScrollToPositionTask implements Runnable {
    final Audio72358 audio;
    final ScrollView view;

    ScrollToPositionTask(Audio72358 audio, ScrollView view) {
        this.audio = audio;
        this.view = view;
    }

    /**
     * Restores the saved vertical scroll of the info view; the horizontal offset is always 0.
     */
    @Override
    public void run() {
        view.scrollTo(0, audio.infoScrollY);
    }
}
