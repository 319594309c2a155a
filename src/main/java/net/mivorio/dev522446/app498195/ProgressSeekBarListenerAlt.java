/*
 * Turns user drags of the progress bar into seeks on the bound audio service and shows the dragged
 * time.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class ProgressSeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener
{
	final Audio72341 activity;

	ProgressSeekBarListenerAlt(Audio72341 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
	{
		// Ignores setProgress calls made in code, whose fromTouch is false.
		if (fromTouch && activity.audioService != null)
		{
			if (activity.isCurrentPlaylistPlaying())
			{
				activity.audioService.seekTo(progress);
			}
			
			// The label still updates when the seek is skipped.
			activity.setCurrentTimeText(TimeFormatter.format(progress));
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
