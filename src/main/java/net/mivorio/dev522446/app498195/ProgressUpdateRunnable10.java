package net.mivorio.dev522446.app498195;

/*
 * Progress update task. This task updates the seek bar and playback time and reschedules itself
 * while the audio service is playing.
 */
final class ProgressUpdateRunnable10 implements Runnable {
	/**
	 * Reschedules itself every second only while playing; a pause ends the loop.
	 */
	final Audio72357 activity;

	ProgressUpdateRunnable10(Audio72357 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				final int progress = activity.audioService.getPosition();
				// A position of -1 still goes to the seek bar, but the text shows zero.
				if (progress != -1) {
					activity.seekBar.setProgress(progress);
					Audio72357.setCurrentTimeText(activity, Audio72357.formatTime(progress));
				} else {
					activity.seekBar.setProgress(progress);
					// Show the zero time.
					Audio72357.setCurrentTimeText(activity, "0:00");
				}
				if (activity.audioService.isPlaying()) {
					// seekUpdater is expected to be this runnable, otherwise the loop won't
					// continue.
					activity.seekBar.postDelayed(activity.seekUpdater, 1000);
				}
			} else {
				Audio72357.getLogTag();
			}
		}
	}
}
