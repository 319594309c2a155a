/*
 * Reacts only to user drags of the seek bar, and only while the playback service is set.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
	final Audio72356 activity;

	SeekBarProgressListener(Audio72356 activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && activity.audioService != null) {
			// If the activity's playlist is not the one playing, playback is not moved, but the
			// time label still follows the thumb.
			if (activity.isPlayingPlaylist()) {
				activity.audioService.seekTo(progress);
			}
			activity.setCurrentTimeText(Audio72356.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
}
