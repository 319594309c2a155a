/*
 * Copies the service's playback position into the seek bar and time text, then posts
 * progressUpdater again after one second while the service is playing, forming a once-per-second
 * refresh that ends when playback stops.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnable implements Runnable {
    final Audio72219 audio;

    ProgressUpdateRunnable(Audio72219 audio72219) {
        audio = audio72219;
    }

    @Override
    public void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int i = audio.audioService.getCurrentPosition();
                // A position of -1 still goes to the seek bar, but the text shows 0:00 instead of
                // a formatted time.
                if (i != -1) {
                    audio.seekBar.setProgress(i);
                    audio.setCurrentTimeText(TimeFormatter.format(i));
                } else {
                    audio.seekBar.setProgress(i);
                    audio.setCurrentTimeText("0:00");
                }

                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            } else {
                Audio72219.missingSeekBarFlag();
            }

        }
    }
}
