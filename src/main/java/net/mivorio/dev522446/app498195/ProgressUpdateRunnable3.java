/*
 * Periodic task that copies the service's playback position into Audio72299's seek bar and time
 * text, reposting itself every 1000 ms while playing.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnable3 implements Runnable
{

    final Audio72299 audio;

    ProgressUpdateRunnable3(final Audio72299 a)
    {
        audio = a;
    }

    @Override
    public final void run()
    {
        if (audio.audioService != null)
        {
            if (audio.seekBar != null)
            {
                int i = audio.audioService.getCurrentPosition();
                // A position of -1 is still passed to the bar as is, but the text shows "0:00"
                // instead of a formatted time.
                if (i != -1)
                {
                    audio.seekBar.setProgress(i);
                    audio.setCurrentTimeText(TimeFormatter.format(i));
                } else
                {
                    audio.seekBar.setProgress(i);
                    audio.setCurrentTimeText("0:00");
                }
                // When playback is not running, nothing reposts the updater, so the chain ends
                // here.
                if (audio.audioService.isPlaying())
                {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            } else
            {
                Audio72299.missingSeekBarFlag();
            }
        }
    }

}
