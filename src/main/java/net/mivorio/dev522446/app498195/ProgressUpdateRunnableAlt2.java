/*
 * Copies the player's position to an Audio72353's seek bar and time label, then, only while
 * playing, posts progressUpdater again after 1000 ms, giving a one-second loop.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnableAlt2 implements Runnable {
    ProgressUpdateRunnableAlt2(Audio72353 audio) {
        this.audio = audio;
    }

    public void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int position = audio.audioService.getCurrentPosition();
                // For -1 the label reads "0:00"; any other value is formatted, for example 65000
                // through formatTime.
                if (position != -1) {
                    audio.seekBar.setProgress(position);
                    Audio72353.showCurrentTime(audio, Audio72353.formatTime(position));
                } else {
                    audio.seekBar.setProgress(position);
                    Audio72353.showCurrentTime(audio, "0:00");
                }
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            } else {
                Audio72353.missingSeekBarFlag();
            }
        }
    }

    private final Audio72353 audio;
}
