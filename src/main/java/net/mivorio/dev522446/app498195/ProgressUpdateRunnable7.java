/*
 * Refreshes the seek bar and elapsed-time text from the service's position on each run, and
 * reposts itself every 1000 ms while playback continues.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnable7 implements Runnable
{
	final Audio72341 activity;
	
	ProgressUpdateRunnable7(Audio72341 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.audioService != null)
		{
			if (activity.seekBar != null)
			{
				int position = activity.audioService.getCurrentPosition();

				// A position of -1 shows 0:00 instead of being formatted.
				if (position != -1)
				{
					activity.seekBar.setProgress(position);

					String pos = TimeFormatter.format(position);
					activity.setCurrentTimeText(pos);
				}
				else
				{
					activity.seekBar.setProgress(position);

					String pos = "0:00";
					activity.setCurrentTimeText(pos);
				}

				// Once playback is no longer playing, the loop ends; seekUpdater must be posted
				// again from elsewhere to restart it.
				if (activity.audioService.isPlaying())
				{
					activity.seekBar.postDelayed(activity.seekUpdater, 1000);
				}
			}
			else
			{
				Audio72341.missingSeekBarFlag();
			}
		}
	}
}
