package net.mivorio.dev522446.app498195;

import android.view.View;

class BlinkTask implements Runnable {
    final Audio72358 audio;

    BlinkTask(Audio72358 audio) {
        this.audio = audio;
    }

    /**
     * Each run flips the time label between shown and hidden, so repeated runs make it blink.
     */
    @Override
    public void run() {
        if (audio.currentTimeView != null) {
            if (audio.trackInfoEnabled) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.trackInfoEnabled = !audio.trackInfoEnabled;
        }
    }
}
