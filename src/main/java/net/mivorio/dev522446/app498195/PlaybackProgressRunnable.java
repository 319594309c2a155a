/*
 * Refreshes the seek bar and the elapsed-time text from the audio service's position. While
 * playback continues, it reposts the activity's progressUpdater on the seek bar one second later,
 * so updates repeat only while playing.
 */
package net.mivorio.dev522446.app498195;

final class PlaybackProgressRunnable implements Runnable
{
	final Audio72350 activity;

	PlaybackProgressRunnable(Audio72350 audio)
	{
		this.activity = audio;
	}

	public final void run()
	{
		if (this.activity.audioService != null)
		{
			if (this.activity.seekBar != null)
			{
				int position = this.activity.audioService.getCurrentPosition();
				// A position of -1 shows 0:00 instead of a formatted time.
				if (position != -1)
				{
					this.activity.seekBar.setProgress(position);
					Audio72350.showCurrentTime(this.activity, Audio72350.formatTime(position));
				}
				else
				{
					this.activity.seekBar.setProgress(position);
					Audio72350.showCurrentTime(this.activity, "0:00");
				}

				// Once playback is no longer playing, no repost is made and the update loop ends.
				if (this.activity.audioService.isPlaying())
				{
					this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
				}
			}
			else
			{
				Audio72350.missingSeekBarFlag();
			}
		}
	}
}
