package net.mivorio.dev522446.app498195;

final class ProgressUpdater implements Runnable {
    final Audio72303 audio;

    ProgressUpdater(Audio72303 audio72303) {
        this.audio = audio72303;
    }

    /**
     * Updates the seek bar and time text from the player, then reposts itself every 1000 ms while
     * the service is playing.
     */
    @Override
    public final void run() {
        if (this.audio.audioService != null) {
            // When the seek bar is missing the updater returns without reposting.
            if (this.audio.seekBar == null) {
                Audio72303.isSeekBarFallbackEnabled();
                return;
            }
            int currentPos = this.audio.audioService.getCurrentPosition();
            // A position of -1 is still passed to the seek bar, but the label shows "0:00".
            if (currentPos != -1) {
                this.audio.seekBar.setProgress(currentPos);
                this.audio.setTimeCurrent(Audio72303.formatTime(currentPos));
            } else {
                this.audio.seekBar.setProgress(currentPos);
                this.audio.setTimeCurrent("0:00");
            }
            if (this.audio.audioService.isPlaying()) {
                this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000);
            }
        }
    }
}
