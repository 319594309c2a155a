package net.mivorio.dev522446.app498195;

import android.view.View;

/**
 * Each run flips blinkOn, so repeated posting alternates the time view between visible and
 * invisible.
 */
final class BlinkRunnable implements Runnable {
    final Audio72303 audio;

    BlinkRunnable(Audio72303 audio72303) {
        this.audio = audio72303;
    }

    @Override
    public final void run() {
        // Without a view the flag is not toggled either.
        if (this.audio.timeCurrent != null) {
            if (this.audio.loggingEnabled) {
                this.audio.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                this.audio.timeCurrent.setVisibility(View.INVISIBLE);
            }
            boolean toggled = !this.audio.loggingEnabled;
            this.audio.loggingEnabled = toggled;
        }
    }
}
