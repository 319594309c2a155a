/*
 * Shows or hides the activity's blink view on each run and then flips the flag, so posting it
 * repeatedly makes the view flash; a null view leaves the flag as it is.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class AudioBlinkRunnable implements Runnable {
    final Audio72259 audio;

    AudioBlinkRunnable(Audio72259 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.blinkView != null) {
            if (audio.blinkVisible) {
                audio.blinkView.setVisibility(View.VISIBLE);
            } else {
                audio.blinkView.setVisibility(View.INVISIBLE);
            }
            // Flipped after use, so the flag holds the visibility that the next run will apply.
            audio.blinkVisible = !audio.blinkVisible;
        }
    }
}
