package net.mivorio.dev522446.app498195;

import android.view.View;

/**
 * Each run flips playRequested and shows the time text when the flag was true and hides it when
 * it was false. Posting this runnable repeatedly makes the text blink.
 */
final class BlinkIndicatorRunnable implements Runnable {
    final Audio72219 audio;

    BlinkIndicatorRunnable(Audio72219 audio72219) {
        audio = audio72219;
    }

    @Override
    public void run() {
        if (audio.currentTimeText != null) {
            if (audio.playRequested) {
                audio.currentTimeText.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeText.setVisibility(View.INVISIBLE);
            }
            // This sets the flag to its opposite.
            boolean localBoolean = audio.playRequested;
            if (!localBoolean) {
                localBoolean = true;
            } else {
                localBoolean = false;
            }
            audio.playRequested = localBoolean;
        }
    }
}
