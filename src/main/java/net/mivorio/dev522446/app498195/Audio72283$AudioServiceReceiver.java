/*
 * Turns the audio service's broadcasts into updates of the activity's player controls. State
 * changes switch the play and pause buttons, reset the seek bar and time text, start or stop
 * blinking of the current time, and redraw the list. Position broadcasts move the seek bar, text
 * broadcasts set the track title, and error broadcasts show their message. It reads and writes the
 * activity's package-visible fields directly, and acts only while the activity's playlist is the
 * one the service is playing.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio72283$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The activity whose views and service reference every broadcast updates; it is fixed at
     * construction.
     */
    final Audio72283 activity;

    public Audio72283$AudioServiceReceiver(Audio72283 activity) {
        this.activity = activity;
    }

    public void onReceive(Context ctxt, Intent intent) {
        String action = intent.getAction();
        // Broadcasts that arrive while the service plays some other playlist are dropped entirely,
        // so they never touch these controls.
        if (this.activity.isPlaybackActive()) {
            String nowPlayingText;
            BaseAdapter adapter;
            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
                // valueOf throws IllegalArgumentException for a name that is not a PlaybackState
                // constant, and NullPointerException when the extra is missing.
                switch (PlaybackState.valueOf(stateName)) {
                    case Preparing:
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlayPauseVisibility(true);
                        // Stops the blinking started in the paused state and makes the time view
                        // visible again; both objects must exist for this step.
                        if (!(this.activity.repeatingTimer == null || this.activity.currentTimeView == null)) {
                            this.activity.repeatingTimer.stopBlinking();
                            this.activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCurrentTimeText("0:00");
                        break;
                    case Stopped:
                        // onStop clears the seekBar field, so it may have to be looked up again
                        // here before it can be reset.
                        if (this.activity.seekBar == null) {
                            this.activity.seekBar = (SeekBar) this.activity.findViewById(R.id.seekbar);
                        }
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCurrentTimeText("0:00");
                        this.activity.updatePlayPauseVisibility(false);
                        if (!(this.activity.repeatingTimer == null || this.activity.currentTimeView == null)) {
                            this.activity.repeatingTimer.stopBlinking();
                            this.activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        // The title is cleared only when it isn't already the no-track text, so
                        // that placeholder stays after a stop.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        // refreshSeekBar sets the bar's maximum, position and total time from the
                        // service, and schedules the one-second progress ticker while playing.
                        this.activity.refreshSeekBar();
                        this.activity.updatePlayPauseVisibility(true);
                        if (!(this.activity.repeatingTimer == null || this.activity.currentTimeView == null)) {
                            this.activity.repeatingTimer.stopBlinking();
                            this.activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Paused:
                        this.activity.updatePlayPauseVisibility(false);
                        if (this.activity.repeatingTimer != null) {
                            // A paused player makes the current time blink until a later state
                            // stops it.
                            this.activity.repeatingTimer.startBlinking();
                        }
                        break;
                    default:
                        break;
                }
                // Every state change, including an unknown one, redraws the list so its rows can
                // show the new state.
                adapter = (BaseAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    // A missing extra reads as 0; the same value drives both the bar and the time
                    // text, and nothing happens while the seek bar is unknown.
                    int progress = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(progress);
                    this.activity.setCurrentTimeText(TimeFormatter.format(progress));
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                nowPlayingText = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    // Empty text becomes the no-track placeholder. Non-empty text is blanked
                    // instead while the service is stopped and the title isn't already the
                    // placeholder, which matches the Stopped branch above.
                    nowPlayingText = this.activity.getString(R.string.no_track);
                } else if (this.activity.audioService != null && this.activity.audioService.getState() == PlaybackState.Stopped
                        && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                    nowPlayingText = "";
                }
                this.activity.setTrackTitle(nowPlayingText);
            } else if (!"net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)
                    && "net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
                // Only ERROR reaches here, because the first test excludes TRACK_CHANGED; a
                // missing message leaves the title unchanged.
                nowPlayingText = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                if (nowPlayingText != null) {
                    this.activity.setTrackTitle(nowPlayingText);
                }
            }
        }
    }
}
