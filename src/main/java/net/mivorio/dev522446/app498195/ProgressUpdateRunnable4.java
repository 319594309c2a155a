/*
 * Copies the playback position into Audio72300's seek bar and current-time label, repeating once
 * per second while the service is playing.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnable4 implements Runnable {
	final Audio72300 activity;

    ProgressUpdateRunnable4(Audio72300 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getCurrentPosition();
                // A position of -1 is still written to the seek bar as it is, but the label shows
                // 0:00 instead of a formatted negative time.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText(Audio72300.formatTime(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText("0:00");
                }
                // The runnable reposts itself only while playing, so updates stop once playback
                // pauses or ends, and progressRunnable must be posted again to restart them.
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.progressRunnable, 1000);
                }
            } else {
                Audio72300.missingSeekBarFlag();
            }
        }
    }
}
