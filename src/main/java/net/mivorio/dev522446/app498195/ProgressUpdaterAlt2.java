/*
 * Refreshes the playback display from the AudioService. It reads the current position, moves the
 * seek bar to it, writes the formatted time into the label, and while the service is still playing
 * posts activity.seekUpdater on the seek bar again after 1000 ms. With no service nothing happens
 * at all, and with no seek bar only Audio72363.missingSeekBarFlag is called.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdaterAlt2
        implements Runnable
{
        final Audio72363 activity;

        ProgressUpdaterAlt2(Audio72363 paramNowPlaying72361)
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
                                // The position comes from the service on each run; -1 is handled
                                // separately below.
                                int progress = activity.audioService.getCurrentPosition();
                                // For -1 the seek bar still receives -1, but the label is set to
                                // "0:00" rather than a formatted -1.
                                if (progress != -1)
                                {
                                        activity.seekBar.setProgress(progress);
                                        activity.setCurrentTimeText(TimeFormatter.format(progress));
                                }
                                else
                                {
                                        activity.seekBar.setProgress(progress);
                                        activity.setCurrentTimeText("0:00");
                                }

                                // Rescheduling depends on isPlaying at the moment of this run, so
                                // a pause or stop ends the one-second loop after this final
                                // update.
                                if (activity.audioService.isPlaying())
                                {
                                        activity.seekBar.postDelayed(activity.seekUpdater, 1000L);
                                }
                        }
                        else
                        {
                                // Missing seek bar: no update and no reschedule.
                                Audio72363.missingSeekBarFlag();
                        }
                }
        }
}
