/*
 * Updates the seek bar and the time text of Audio72356 from the service position using
 * Audio72356.formatTime. It posts progressUpdater again after 1000 ms only while playing; with no
 * seek bar, it calls refreshTrackDisplay instead.
 */
package net.mivorio.dev522446.app498195;

/**
 * Runnable for updating the seek bar progress during playback.
 */
final class SeekBarUpdaterLegacy implements Runnable {
    final Audio72356 audio;

    SeekBarUpdaterLegacy(Audio72356 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int currentPosition = audio.audioService.getCurrentPosition();

                // -1 is passed to setProgress unchanged and shown as "0:00".
                if (currentPosition != -1) {
                    audio.seekBar.setProgress(currentPosition);
                    audio.setCurrentTimeText(Audio72356.formatTime(currentPosition));
                } else {
                    audio.seekBar.setProgress(currentPosition);
                    audio.setCurrentTimeText("0:00");
                }

                // Rescheduling stops once the service is not playing.
                if (audio.audioService.isPlaying())
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000);
            } else {
                // No update is posted on this path, so the loop ends here.
                Audio72356.refreshTrackDisplay();
            }
        }
    }
}
