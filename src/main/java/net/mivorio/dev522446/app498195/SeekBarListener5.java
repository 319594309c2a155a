/*
 * Seeks the audio service when the user drags the seek bar and keeps the current-time label in
 * step.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarListener5
        implements SeekBar.OnSeekBarChangeListener
{
  final Audio72361 activity;

  SeekBarListener5(Audio72361 paramNowPlaying72361)
  {
          activity = paramNowPlaying72361;
  }

	@Override
	public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
	{
		// Only changes made by the user act here; changes made in code, such as the progress
		// updates, are ignored.
		if ((paramBoolean) && (activity.audioService != null))
	    {
			// The service seeks only while this playlist is playing, but the label still follows
			// the drag.
			if (activity.isPlayingPlaylist())
			{
                  activity.audioService.seekTo(paramInt);
			}

                  activity.setCurrentTime(TimeFormatter.format(paramInt));
	    }
	}

	@Override
	public final void onStartTrackingTouch(SeekBar paramSeekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar paramSeekBar)
	{
	}
}
