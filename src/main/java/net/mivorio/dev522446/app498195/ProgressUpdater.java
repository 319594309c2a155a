/*
 * Refreshes the progress bar and elapsed-time text from the service position. It reposts itself
 * every 1000 ms while playing, so the updates stop on their own when playback stops.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdater implements Runnable
{
	ProgressUpdater(final Audio72251 p_audio)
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

				// A position of -1 is still passed to the bar, but the text shows 0:00.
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
				Audio72251.missingSeekBarFlag();
			}
        }
    }

	final Audio72251 audio;
}
