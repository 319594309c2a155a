/*
 * Copies the player's current position into the Audio72301 seek bar and time text. It then reposts
 * seekBarUpdater after 1000 ms while playback continues, so updates tick once a second until the
 * service stops playing.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnable5 implements Runnable {

    private final Audio72301 activity;

    ProgressUpdateRunnable5(Audio72301 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int position = this.activity.audioService.getCurrentPosition();
                // -1 is treated as no position: the bar is still given -1, but the text shows
                // "0:00" rather than a formatted time.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTimeText(TimeFormatter.format(position));
                } else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTimeText("0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.seekBarUpdater, 1000L);
                }
            } else {
                // With no seek bar there is nothing to update.
                Audio72301.missingSeekBarFlag();
            }
        }
    }
}
