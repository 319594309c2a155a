/*
 * Toggles the current-time view between visible and invisible on each run, by reading and then
 * flipping the shared trackInfoEnabled flag; while the view is null it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

class BlinkTaskAlt implements Runnable {
    final Audio72359 audio;

    BlinkTaskAlt(Audio72359 audio) {
        this.audio = audio;
    }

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
