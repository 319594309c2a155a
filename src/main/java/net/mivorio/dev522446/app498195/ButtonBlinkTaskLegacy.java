/*
 * Blinks the current time view of Audio72356: a true trackInfoBusy makes the view visible and a
 * false one makes it invisible. The flag is then inverted, so the next run does the opposite.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

/**
 * Runnable that toggles the visibility of the current time view.
 */
final class ButtonBlinkTaskLegacy implements Runnable {
    final Audio72356 audio;

    ButtonBlinkTaskLegacy(Audio72356 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // A null view leaves the flag untouched as well, so blinking resumes in step once the view
        // exists.
        if (audio.currentTimeView != null) {
            if (audio.trackInfoBusy) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }

            audio.trackInfoBusy = !audio.trackInfoBusy;
        }
    }
}
