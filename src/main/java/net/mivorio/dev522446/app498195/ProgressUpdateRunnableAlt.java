/*
 * Each run pushes the player's current position into the Audio72302 seek bar and time text,
 * formatted by Audio72302.formatTime, and reposts seekBarUpdater one second later only while
 * isPlaying is true.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnableAlt implements Runnable {

    private final Audio72302 activity;

    ProgressUpdateRunnableAlt(Audio72302 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getCurrentPosition();
                // For position -1 the text falls back to "0:00" while the bar is still given -1.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText(Audio72302.formatTime(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.seekBarUpdater, 1000L);
                }
            } else {
                Audio72302.missingSeekBarFlag();
            }
        }
    }
}
