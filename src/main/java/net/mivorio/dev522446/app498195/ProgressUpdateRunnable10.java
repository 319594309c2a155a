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
				final int progress = activity.audioService.getCurrentPosition();
				// A position of -1 still goes to the seek bar, but the text shows zero.
				if (progress != -1) {
					activity.seekBar.setProgress(progress);
					activity.setTimeCurrent(TimeFormatter.format(progress));
				} else {
					activity.seekBar.setProgress(progress);
					// Show the zero time.
					activity.setTimeCurrent("0:00");
				}
				if (activity.audioService.isPlaying()) {
					// seekUpdater is expected to be this runnable, otherwise the loop won't
					// continue.
					activity.seekBar.postDelayed(activity.seekUpdater, 1000);
				}
			} else {
				Audio72357.missingSeekBarFlag();
			}
		}
	}
}
