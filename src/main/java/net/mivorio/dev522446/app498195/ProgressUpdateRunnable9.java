/*
 * Updates the seek bar and time label of an Audio72351 from the player's position, then reposts
 * progressUpdater after 1000 ms while playback continues, so the updates stop by themselves on
 * pause or stop.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnable9 implements Runnable {

    ProgressUpdateRunnable9(Audio72351 audio) {
        this.audio = audio;
    }

    public void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int position = audio.audioService.getCurrentPosition();
                // A position of -1 is still passed to the seek bar, but the label shows "0:00"
                // instead of a formatted -1.
                if (position != -1) {
                    audio.seekBar.setProgress(position);
                    Audio72351.showCurrentTime(audio, Audio72351.formatTime(position));
                } else {
                    audio.seekBar.setProgress(position);
                    Audio72351.showCurrentTime(audio, "0:00");
                }
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            } else {
                Audio72351.missingSeekBarFlag();
            }
        }
    }

    private final Audio72351 audio;
}
