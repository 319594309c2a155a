/*
 * Turns user drags of the seek bar into seeks on the audio service and updates the time text.
 * Progress changes made by code are ignored.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class PlaybackSeekBarListener2 implements SeekBar.OnSeekBarChangeListener
{
	final Audio72350 activity;

	PlaybackSeekBarListener2(Audio72350 audio)
	{
		this.activity = audio;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser && this.activity.audioService != null)
		{
			// When isSeekable is false, the time text still follows the thumb even though no seek
			// is made.
			if (this.activity.isSeekable())
			{
				this.activity.audioService.seekTo(progress);
			}
			Audio72350.showCurrentTime(this.activity, Audio72350.formatTime(progress));
		}
	}

	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
