package net.mivorio.dev522446.app498195;

/**
 * Toggles the blinking view on each run, giving a blink when posted repeatedly.
 */
final class CursorBlinkRunnable implements Runnable {

    CursorBlinkRunnable(Audio72351 audio) {
        this.audio = audio;
    }

    public void run() {
        if (audio.blinkingView != null) {
            if (audio.blinkOn) {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, which keeps the layout space.
                audio.blinkingView.setVisibility(0);
            } else {
                audio.blinkingView.setVisibility(4);
            }
            audio.blinkOn = !audio.blinkOn;
        }
    }

    private final Audio72351 audio;
}
