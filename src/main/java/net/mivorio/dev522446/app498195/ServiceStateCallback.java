package net.mivorio.dev522446.app498195;

import android.view.View;

/**
 * Each run shows the current-time text if it was hidden and hides it if it was shown, so posting
 * it again and again makes the text blink.
 */
final class ServiceStateCallback implements Runnable {
    final Audio72342 audio;
    private boolean visible;

    ServiceStateCallback(Audio72342 audio) {
        this.audio = audio;
    }

    public void run() {
        if (audio.currentTimeView != null) {
            // visible starts false, so the first run shows the text; with no view, nothing toggles
            // and the state does not change.
            visible = !visible;
            audio.currentTimeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
