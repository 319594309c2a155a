/*
 * Each run shows or hides blinkingView according to blinkOn and then flips the flag, so repeated
 * runs alternate visibility. With no view set, blinkOn is left unchanged.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class CursorBlinkRunnable implements Runnable {

    CursorBlinkRunnable(Audio72351 audio) {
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

    private final Audio72351 audio;
}
