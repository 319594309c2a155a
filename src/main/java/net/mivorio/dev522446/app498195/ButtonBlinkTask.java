/*
 * Each run flips the current time view between visible and invisible, then inverts
 * audio.trackInfoBusy so the next run does the opposite; repeated posts make it blink. While the
 * view is null, nothing changes.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

/**
 * Runnable that toggles the visibility of the current time view.
 */
final class ButtonBlinkTask implements Runnable {
    final Audio72355 audio;

    ButtonBlinkTask(Audio72355 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            // The flag read before the flip picks the new state: true shows the view, false hides
            // it.
            if (audio.trackInfoBusy) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }

            audio.trackInfoBusy = !audio.trackInfoBusy;
        }
    }
}
