/*
 * Only user drags act. The position is sent to the service only when it is playing this screen's
 * playlist, but the time text always follows the drag.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	SeekBarListener(final Audio72251 p_audio)
	{
		super();

		audio = p_audio;
	}
	
	@Override
	public final void onStopTrackingTouch(final SeekBar p_bar) {}
	
	@Override
	public final void onStartTrackingTouch(final SeekBar p_bar) {}

	@Override
	public final void onProgressChanged(final SeekBar p_bar, final int p_progress, final boolean p_fromuser)
	{
		// Calls to setProgress from code, such as the progress updater's, arrive with p_fromuser
		// false and are ignored.
		if(p_fromuser && audio.audioService != null)
		{
			if(audio.isServicePlayingPlaylist())
				audio.audioService.seekTo(p_progress);

			final String t_text = TimeFormatter.format(p_progress);

			audio.setCurrentTimeText(t_text);
		}
	}

	final Audio72251 audio;
}
