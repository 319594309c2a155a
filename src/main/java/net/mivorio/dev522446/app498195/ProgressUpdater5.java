/*
 * Copies the service's playback position to the seek bar and the current-time label, then posts
 * activity.seekBarUpdater again 1000 ms later, but only while the service is playing.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdater5
        implements Runnable
{
  final Audio72361 activity;

  ProgressUpdater5(Audio72361 paramNowPlaying72361)
  {
          activity = paramNowPlaying72361;
  }

	@Override
	public final void run()
	{
		if (activity.audioService != null)
		{
			if (activity.seekBar != null)
			{
                        int progress = activity.audioService.getCurrentPosition();
				// A position of -1 is still passed to the seek bar, but the label shows "0:00"
				// instead of a formatted time.
				if (progress != -1)
				{
                                activity.seekBar.setProgress(progress);
                                activity.setCurrentTime(TimeFormatter.format(progress));
				}
				else
				{
                                activity.seekBar.setProgress(progress);
                                activity.setCurrentTime("0:00");
				}

                        // Once playback stops, nothing is reposted, so the updates stop until
                        // something posts the updater again.
                        if (activity.audioService.isPlaying())
				{
                                activity.seekBar.postDelayed(activity.seekBarUpdater, 1000L);
				}
			}
			else
			{
                                // Without a seek bar, the static helper is called and nothing is
                                // rescheduled.
                                Audio72361.missingSeekBarFlag();
			}
		}
	}
}
