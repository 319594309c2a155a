/*
 * Seeks playback and updates the shown time when the user drags the seek bar; progress changes
 * made from code are ignored.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class AudioSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio72366 audio;

	AudioSeekListener(Audio72366 audio)
	{
		this.audio = audio;
	}
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean flag)
	{
		// flag is true only for user drags, and with no audio service nothing happens at all.
		if (flag && audio.audioService != null)
		{
			if (audio.isPlayingPlaylist())
			{
				// Seeks only while this playlist plays; the time label is updated either way.
				audio.audioService.seekTo(progress);
			}
			audio.setCurrentTime(Audio72366.formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}
}
