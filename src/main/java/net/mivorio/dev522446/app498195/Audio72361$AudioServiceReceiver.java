/*
 * Mirrors the playback service's broadcasts onto Audio72361's transport controls, track title and
 * list by reaching into the activity's package-visible fields and methods. Every broadcast is
 * dropped unless activity.isPlayingPlaylist() holds, so a service busy with another playlist never
 * moves these controls. A state change switches on the PlaybackState named in its extra and ends
 * by redrawing the list rows. Position, now-playing text and error broadcasts each update one
 * display. Fields such as seekBar and currentTimeView can be null because the activity clears them
 * or looks them up lazily, so each use is guarded.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio72361$AudioServiceReceiver
    extends BroadcastReceiver
{
    final Audio72361 activity;

    public Audio72361$AudioServiceReceiver(Audio72361 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // True only while the service is bound and holds the same playlist as the activity, so
        // broadcasts that arrive before binding or while another list plays change nothing.
        if (activity.isPlayingPlaylist()) {
            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
                intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                // The extra must hold the exact name of a PlaybackState constant: Enum.valueOf
                // throws IllegalArgumentException for an unknown name and NullPointerException
                // when the extra is missing.
                PlaybackState audioState = PlaybackState.valueOf(stateName);
                switch (audioState) {
                // A new track is starting: show its title, show the pause button, and reset the
                // seek bar and clock to zero before any position broadcast arrives.
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    // Stops the paused-state blinking and forces the time view visible, so the
                    // clock is not left hidden once play starts.
                    if (activity.progressAnimator != null) {
                        if (activity.currentTimeView != null) {
                            activity.progressAnimator.stopBlinking();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    break;
                case Playing:
                    // updateSeekBar re-reads duration and position from the service and, while
                    // playing, schedules the periodic progress updater.
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                    if (activity.progressAnimator != null) {
                        if (activity.currentTimeView != null) {
                            activity.progressAnimator.stopBlinking();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    if (activity.progressAnimator != null) {
                        activity.progressAnimator.startBlinking();
                    }
                    break;
                case Stopped:
                    // onStop clears seekBar, so it may be null here even though the view exists;
                    // it is looked up again before being reset.
                    if (activity.seekBar == null) {
                        activity.seekBar =
                            (SeekBar) activity.findViewById(R.id.seekbar);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    activity.updatePlayPauseButtons(false);
                    if (activity.progressAnimator != null) {
                        if (activity.currentTimeView != null) {
                            activity.progressAnimator.stopBlinking();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                    }
                    // After a stop the title is blanked, unless it already shows the no_track
                    // text, which is left in place.
                    if (activity.statusText != null &&
                        !activity.statusText.equals(
                            activity.getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;
                }
                // The rows are redrawn after every state change so the list reflects the new
                // playback state.
                BaseAdapter adapter =
                    (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
                // The position uses the same units the seek bar's max was set from (the service's
                // duration), and TimeFormatter turns it into the clock text; without a seek bar
                // neither display is updated.
                if (activity.seekBar != null) {
                    int seekPosition = intent.getIntExtra(
                        "net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setCurrentTime(TimeFormatter.format(seekPosition));
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra(
                    "net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
                // Empty or missing text becomes the no_track string. Non-empty text is replaced by
                // "" when the service is stopped and the title is not already no_track, matching
                // the Stopped case above; for example a late "Song" broadcast after a stop leaves
                // the title blank.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = activity.getString(R.string.no_track);
                } else {
                    if (activity.audioService != null &&
                        activity.audioService.getState() ==
                            PlaybackState.Stopped) {
                        if (activity.statusText != null &&
                            !activity.statusText.equals(
                                activity.getString(R.string.no_track))) {
                            nowPlayingText = "";
                        }
                    }
                }
                activity.setTrackTitle(nowPlayingText);
            } else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
                String error = intent.getStringExtra(
                    "net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                // An error broadcast without a message leaves the current title as it is.
                if (error != null) {
                    activity.setTrackTitle(error);
                }
            }
        }
    }
}
