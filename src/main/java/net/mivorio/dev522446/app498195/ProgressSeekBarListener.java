package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

/**
 * Seeks playback when the user drags the bar, and updates the position label.
 */
final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio72340 activity;

	ProgressSeekBarListener(Audio72340 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
	{
		// Progress changes made in code have fromTouch false, so position updates never seek back
		// into the service.
		if (fromTouch && activity.audioService != null)
		{
			// Only seek when the viewed playlist is the one being played.
			if (activity.isCurrentPlaylistPlaying())
			{
				activity.audioService.seekTo(progress);
			}
			
			// The label follows the thumb even when no seek is made, so it can differ from actual
			// playback.
			activity.setCurrentTimeText(Audio72340.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		// We don't need to do anything here.
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		// We don't need to do anything here.
	}
}
