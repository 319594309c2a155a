package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

/**
 * Seek bar change callback listener.
 * Only changes made by the user are handled.
 */
final class SeekBarChangeListener3 implements SeekBar.OnSeekBarChangeListener {
	final Audio72363 audio;

	SeekBarChangeListener3(Audio72363 audio) {
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seek, int progress, boolean changed) {
		// User dragged - update service position
		if (changed && audio.audioService != null) {
			// Seeking is sent only while the service plays, but the time label updates either way.
			if (audio.isServicePlaying()) {
				audio.audioService.seekTo(progress);
			}
			audio.setCurrentTimeText(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seek) {
		// No-op: we handle seek on progress change
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seek) {
		// No-op: we handle seek on progress change
	}
}
