/*
 * Pushes the service position into the progress bar and time text. It reschedules itself after
 * 1000 ms only while the service is playing, so the loop ends once playback pauses or stops.
 */
package net.mivorio.dev522446.app498195;

final class SecondaryProgressUpdater implements Runnable
{
	SecondaryProgressUpdater(final Audio72258 p_audio)
	{
		super();

		audio = p_audio;
	}

    @Override
    public final void run()
	{
        if(audio.audioService != null)
		{
			if(audio.progressBar != null)
			{
				int t_progress = audio.audioService.getCurrentPosition();

				// A position of -1 is still passed to the bar, but the text is set to 0:00.
				if(t_progress != -1)
				{
					audio.progressBar.setProgress(t_progress);
					audio.setCurrentTimeText(TimeFormatter.format(t_progress));
				}
				else
				{
					audio.progressBar.setProgress(t_progress);
					audio.setCurrentTimeText("0:00");
				}
			
				if(audio.audioService.isPlaying())
					audio.progressBar.postDelayed(audio.progressUpdater, 1000);
			}
			else
			{
				Audio72258.missingSeekBarFlag();
			}
        }
    }

	final Audio72258 audio;
}
