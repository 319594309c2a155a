package net.mivorio.dev522446.app498195;

final class ProgressUpdater implements Runnable {
    final Audio72303 audio;

    ProgressUpdater(Audio72303 audio72303) {
        this.audio = audio72303;
    }

    /**
     * Updates the seek bar and time text from the player, then reposts itself every 1000 ms while
     * A() holds.
     */
    @Override
    public final void run() {
        if (this.audio.audioService != null) {
            // When the seek bar is missing the updater returns without reposting.
            if (this.audio.seekBar == null) {
                Audio72303.access$3900();
                return;
            }
            int currentPos = this.audio.audioService.z();
            // A position of -1 is still passed to the seek bar, but the label shows "0:00".
            if (currentPos != -1) {
                this.audio.seekBar.setProgress(currentPos);
                Audio72303.access$5600(this.audio, Audio72303.access$2600(currentPos));
            } else {
                this.audio.seekBar.setProgress(currentPos);
                Audio72303.access$5600(this.audio, "0:00");
            }
            if (this.audio.audioService.A()) {
                this.audio.seekBar.postDelayed(this.audio.seekBarUpdater, 1000);
            }
        }
    }
}
