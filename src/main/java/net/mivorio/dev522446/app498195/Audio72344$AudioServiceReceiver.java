/*
 * Turns playback broadcasts from the audio service into updates of the owning activity's player
 * controls: the track title, the play and pause buttons, the seek bar, the elapsed-time label and
 * the blinking progress indicator. A broadcast is acted on only when the activity's playlist is
 * the one the service holds, so playback started from another screen never touches these views.
 * State changes also redraw the track list so each row can follow the new state. Position changes
 * move the seek bar, text changes set the title, and error broadcasts show their message in the
 * title. The receiver keeps a direct reference to the activity and reads and writes its
 * package-private fields.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio72344$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio72344 activity;

    public Audio72344$AudioServiceReceiver(Audio72344 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (activity.isPlayingPlaylist())
        {
            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action))
            {
                String stateName = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
                
                // valueOf throws IllegalArgumentException for a name that is not a PlaybackState
                // and NullPointerException when the extra is missing, so every STATE_CHANGED
                // sender has to include a valid state name.
                PlaybackState state = PlaybackState.valueOf(stateName);
                switch (state)
                {
                // A new track is about to start. The title comes from the service, the pause
                // button is shown, blinking stops, and the position is reset to 0:00 before any
                // position broadcast for the new track arrives.
                case Preparing:
                    if (activity.audioService != null)
                    {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    if (activity.progressFader != null && activity.timeCurrentView != null)
                    {
                        activity.progressFader.stopBlinking();
                        activity.timeCurrentView.setVisibility(View.VISIBLE);
                    }
                    if (activity.seekBar != null)
                    {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setTimeCurrent("0:00");
                    break;
                case Playing:
                    // refreshSeekBar reads the duration and position from the service and, while
                    // it is playing, schedules the one-second progress updater.
                    activity.refreshSeekBar();
                    activity.updatePlayPauseButtons(true);
                    if (activity.progressFader != null && activity.timeCurrentView != null)
                    {
                        activity.progressFader.stopBlinking();
                        activity.timeCurrentView.setVisibility(View.VISIBLE);
                    }
                    break;
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    if (activity.progressFader != null)
                    {
                        // Blinking the elapsed-time label marks the paused state. The Preparing,
                        // Playing and Stopped branches stop it and force the label visible again,
                        // because blinking can leave it hidden.
                        activity.progressFader.startBlinking();
                    }
                    break;
                case Stopped:
                    if (activity.seekBar == null)
                    {
                        // The activity clears its seek bar reference in onStop, so the view is
                        // looked up again before it is reset.
                        activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                    }
                    if (activity.seekBar != null)
                    {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setTimeCurrent("0:00");
                    activity.updatePlayPauseButtons(false);
                    if (activity.progressFader != null && activity.timeCurrentView != null)
                    {
                        activity.progressFader.stopBlinking();
                        activity.timeCurrentView.setVisibility(View.VISIBLE);
                    }
                    // The title is blanked only when it shows something other than the no-track
                    // text, so a no-track message set by a text-change broadcast survives a stop.
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                    {
                        activity.setTrackTitle("");
                    }
                    break;
                }
                // Runs after every state, so each row can redraw to match the new playback state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            } else
            if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action))
            {
                if (activity.seekBar != null)
                {
                    // A missing extra counts as position 0. The value uses the same units as the
                    // seek bar maximum, which refreshSeekBar sets from getDuration, and
                    // TimeFormatter turns it into the elapsed-time label.
                    int position = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setTimeCurrent(TimeFormatter.format(position));
                }
            } else
            if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String nowPlayingText = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
                // For example, null or empty text shows the no-track string. Non-empty text that
                // arrives while the service is stopped, with the title showing something other
                // than no-track, becomes an empty title, the same as in the Stopped branch.
                if (nowPlayingText == null || nowPlayingText.length() == 0)
                {
                    nowPlayingText = activity.getString(R.string.no_track);
                } else
                if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                {
                    nowPlayingText = "";
                }
                activity.setTrackTitle(nowPlayingText);
            } else
            if (!"net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)
                    && "net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action))
            {
                // Of the two action tests only the ERROR match matters here. When the message is
                // missing, the title keeps its previous text.
                String statusMessage = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                if (statusMessage != null)
                {
                    activity.setTrackTitle(statusMessage);    
                }    
            }
        }
    }
}
