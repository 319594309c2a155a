package net.mivorio.dev522446.app498195;

import android.view.View;

/**
 * Each run shows the current-time text if it was hidden and hides it if it was shown, so posting
 * it again and again makes the text blink.
 */
final class ProgressFaderCallback2 implements Runnable {
    final Audio72344 audio;
    private boolean visible;

    ProgressFaderCallback2(Audio72344 owner) {
        audio = owner;
    }

    public void run() {
        if (audio.timeCurrentView != null) {
            // This toggles its own flag, not the view's real visibility, so the first run shows
            // the text.
            visible = !visible;
            audio.timeCurrentView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
