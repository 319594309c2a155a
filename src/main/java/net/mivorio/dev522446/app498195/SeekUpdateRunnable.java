package net.mivorio.dev522446.app498195;

/**
 * Seek bar update callback.
 * Updates the progress bar and time display from the audio service position
 * and re-posts itself every 1000ms while playback is active.
 */
final class SeekUpdateRunnable implements Runnable {
	final Audio72365 audio;

	SeekUpdateRunnable(Audio72365 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				int position = audio.audioService.getCurrentPosition();
				// Position -1 means unknown; the bar still gets -1 but the label shows 0:00.
				if (position != -1) {
					audio.seekBar.setProgress(position);
					Audio72365.updateCurrentTime(audio, Audio72365.formatTime(position));
				} else {
					audio.seekBar.setProgress(position);
					Audio72365.updateCurrentTime(audio, "0:00");
				}
				// Re-posting only while playing stops the loop when playback pauses or ends.
				if (audio.audioService.isPlaying()) {
					audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
				}
			} else {
				// A missing seek bar hands off to the refresh routine instead of re-posting.
				Audio72365.refreshSeekUpdater();
			}
		}
	}
}
