package net.mivorio.dev522446.app498195;

/**
 * Updates the seek bar and time label, then reschedules itself every second while playing.
 */
final class PlaybackProgressRunnable implements Runnable
{
	final Audio72366 audio;

	PlaybackProgressRunnable(Audio72366 audio)
	{
		this.audio = audio;
	}
	@Override
	public void run()
	{
		if (audio.audioService != null)
		{
			if (audio.seekBar != null)
			{
				int pos = audio.audioService.getPosition();
				// -1 means no position is known; the bar still gets the value and the label shows
				// zero.
				if (pos != -1)
				{
					audio.seekBar.setProgress(pos);
					Audio72366.access$5600(audio, Audio72366.access$2600(pos));
				}
				else
				{
					audio.seekBar.setProgress(pos);
					Audio72366.access$5600(audio, "0:00");
				}

				// Stops rescheduling once playback ends or pauses; playback must post it again to
				// resume updates.
				if (audio.audioService.isPlaying())
				{
					audio.seekBar.postDelayed(audio.progressUpdater, 1000);
				}
			}
			else
			{
				Audio72366.access$3900();
			}
		}
	}
}
