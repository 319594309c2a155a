package net.mivorio.dev522446.app498195;

/** Updates the seek bar and elapsed time */
final class ProgressUpdateTask implements Runnable {
    private final Audio72306 audio;

    ProgressUpdateTask(final Audio72306 audio) {
        this.audio = audio;
    }

    /**
     * Moves the seek bar and elapsed text to the playback position and posts itself again every
     * second while playback is active.
     */
    public final void run() {
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {

                // Get the current position
                final int p = this.audio.audioService.getCurrentPosition();
                // A position of -1 still goes to the seek bar, but the label shows 0:00 instead of
                // a formatted -1.
                if (p != -1) {
                    this.audio.seekBar.setProgress(p);

                    this.audio.setElapsedText(TimeFormatter.format(p));
                } else {
                    this.audio.seekBar.setProgress(p);

                    this.audio.setElapsedText("0:00");
                }

                // Updates stop once playback is no longer active, so a paused or stopped player is
                // not polled.
                if (this.audio.audioService.isPlaying()) {
                    // Schedule the next update while playing
                    this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000);
                }
            } else {
                // With no seek bar yet there is nothing to update.
                Audio72306.missingSeekBarFlag();
            }
        }
    }
}
