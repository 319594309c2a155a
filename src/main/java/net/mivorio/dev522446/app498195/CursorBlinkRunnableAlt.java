/*
 * On each run, sets blinkingView on the Audio72353 to visible or invisible according to blinkOn,
 * then inverts the flag. Without a view, nothing is changed.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class CursorBlinkRunnableAlt implements Runnable {

    CursorBlinkRunnableAlt(Audio72353 audio) {
        this.audio = audio;
    }

    public void run() {
        if (audio.blinkingView != null) {
            if (audio.blinkOn) {
                audio.blinkingView.setVisibility(View.VISIBLE);
            } else {
                audio.blinkingView.setVisibility(View.INVISIBLE);
            }
            audio.blinkOn = !audio.blinkOn;
        }
    }

    private final Audio72353 audio;
}
