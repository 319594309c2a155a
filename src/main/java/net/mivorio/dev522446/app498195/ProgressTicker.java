/*
 * Copies the service's playback position into the seek bar and the time text, and posts
 * activity.seekUpdater again after 1000 ms for as long as the service is playing.
 */
package net.mivorio.dev522446.app498195;

final class ProgressTicker implements Runnable {
    final Audio72359 activity;

    ProgressTicker(Audio72359 activity) {
        this.activity = activity;
    }

   public final void run() {
        // With no service, nothing is updated and nothing is posted again, so the chain of updates
        // stops.
        if (activity.audioService == null) {
            return;
        }
        if (activity.seekBar != null) {
            int position = activity.audioService.getCurrentPosition();
            // A position of -1 shows "0:00" in the time text, while the seek bar still receives
            // -1.
            if (position != -1) {
                activity.seekBar.setProgress(position);
                Audio72359.updateTimeText(activity, Audio72359.formatTime(position));
            } else {
                activity.seekBar.setProgress(position);
                Audio72359.updateTimeText(activity, "0:00");
            }

            // Once playback stops, nothing is posted again until some other code posts
            // seekUpdater.
            if (activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.seekUpdater, 1000);
        } else {
            Audio72359.refreshPlaybackStatus();
        }
    }
}
