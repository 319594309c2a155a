/*
 * Each run flips the blink view between visible and invisible, so running it repeatedly makes the
 * view blink.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

/* Task to toggle the visibility of the blinking view */
final class ToggleVisibilityTask implements Runnable {

    private final Audio72306 audio;

    ToggleVisibilityTask(final Audio72306 audio) {
        this.audio = audio;
    }

    public final void run() {
        if (this.audio.blinkView != null) {
            // blinkVisible holds the state applied on this run and is then inverted for the next;
            // with a null view it stays unchanged.
            if (this.audio.blinkVisible) {
                this.audio.blinkView.setVisibility(View.VISIBLE);
            } else {
                this.audio.blinkView.setVisibility(View.INVISIBLE);
            }
            this.audio.blinkVisible = !this.audio.blinkVisible;
        }
    }
}
