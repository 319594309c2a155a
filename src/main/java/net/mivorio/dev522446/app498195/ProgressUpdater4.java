/*
 * Copies the playback position onto the seek bar and time label. While playing, it posts
 * activity.progressRunnable again after 1000 ms, so updates stop by themselves when playback
 * stops. It does nothing without a service.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdater4 implements Runnable {
    final Audio72347 activity;

    ProgressUpdater4(Audio72347 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioService != null)
            if (activity.seekBar != null) {
                int i = activity.audioService.getCurrentPosition();
                // A position of -1 leaves the label at 0:00 rather than a formatted time.
                if (i != -1) {
                    activity.seekBar.setProgress(i);
                    Audio72347.showCurrentTime(activity, Audio72347.formatTime(i));
                } else {
                    activity.seekBar.setProgress(i);
                    Audio72347.showCurrentTime(activity, "0:00");
                }
                if (activity.audioService.isPlaying() )
                    activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
            } else {
                Audio72347.missingSeekBarFlag();
            }
    }
}
