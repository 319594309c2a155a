/*
 * Refreshes the seek bar and the current time text from the playback service's position, and posts
 * progressUpdater again after 1000 ms while the service is playing. Without a service, it does
 * nothing.
 */
package net.mivorio.dev522446.app498195;

/**
 * Runnable for updating the seek bar progress during playback.
 */
final class SeekBarUpdater implements Runnable {
    final Audio72355 audio;

    SeekBarUpdater(Audio72355 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int currentPosition = audio.audioService.getCurrentPosition();
                
                // A position of -1 still goes to setProgress, but the text shows "0:00" instead of
                // a formatted -1.
                if (currentPosition != -1) {
                    audio.seekBar.setProgress(currentPosition);
                    audio.setCurrentTimeText(TimeFormatter.format(currentPosition));
                } else {
                    audio.seekBar.setProgress(currentPosition);
                    audio.setCurrentTimeText("0:00");
                }

                // Once playback is no longer playing, no further post is made and the updates stop
                // until something posts progressUpdater again.
                if (audio.audioService.isPlaying())
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000);
            } else {
                // Without a seek bar no further update is
                // scheduled.
                Audio72355.missingSeekBarFlag();
            }
        }
    }
}
