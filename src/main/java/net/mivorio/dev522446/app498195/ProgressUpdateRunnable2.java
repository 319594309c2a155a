/*
 * Refreshes the seek bar and elapsed-time label from the service position, then reposts the
 * progressUpdater one second later while the service is playing, so the ticking stops once
 * playback stops.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnable2 implements Runnable {

    ProgressUpdateRunnable2(Audio72247 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioService == null)
            return;

        if (activity.seekBar != null) {
            int time_elapsed = activity.audioService.getCurrentPosition();

            // A position of -1 shows "0:00"; ProgressBar clamps setProgress(-1) to its minimum.
            if (time_elapsed != -1) {
                activity.seekBar.setProgress(time_elapsed);
                activity.setCurrentTimeText(TimeFormatter.format(time_elapsed));
            } else {
                activity.seekBar.setProgress(time_elapsed);
                activity.setCurrentTimeText("0:00");
            }

            if (activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
        } else {
            Audio72247.missingSeekBarFlag();
        }
    }

    private final Audio72247 activity;
}
