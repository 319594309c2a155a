package net.mivorio.dev522446.app498195;

/**
 * Each run flips the view between visible and invisible, so repeated posts make it blink.
 */
final class AudioBlinkRunnable implements Runnable {
    final Audio72259 audio;

    AudioBlinkRunnable(Audio72259 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.blinkView != null) {
            if (audio.blinkVisible) {
                // 0 is VISIBLE and 4 is INVISIBLE, which keeps the layout space.
                audio.blinkView.setVisibility(0);
            } else {
                audio.blinkView.setVisibility(4);
            }
            // Flipping after the update makes the next run show the other state.
            audio.blinkVisible = !audio.blinkVisible;
        }
    }
}
