package net.mivorio.dev522446.app498195;

/**
 * Flips the blinking view between visible (0) and invisible (4) on each run.
 */
final class CursorBlinkRunnableAlt implements Runnable {

    CursorBlinkRunnableAlt(Audio72353 audio) {
        this.audio = audio;
    }

    public void run() {
        if (audio.blinkingView != null) {
            if (audio.blinkOn) {
                audio.blinkingView.setVisibility(0);
            } else {
                audio.blinkingView.setVisibility(4);
            }
            audio.blinkOn = !audio.blinkOn;
        }
    }

    private final Audio72353 audio;
}
