/*
 * Updates the player screen from the audio service's broadcasts while the service is playing this
 * activity's playlist. A state change resets or refreshes the title, the play/pause buttons, the
 * seek bar, the elapsed time and its blinking, then redraws the list. Position broadcasts move the
 * seek bar and the time text, and now-playing and error broadcasts rewrite the title. All view
 * work goes through the activity's package-private fields and methods, so their lazy view lookups
 * and null checks apply here too.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio72355$AudioServiceReceiver extends BroadcastReceiver {
    final Audio72355 activity;

    public Audio72355$AudioServiceReceiver(Audio72355 audio72355) {
        this.activity = audio72355;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every action is dropped unless isPlayingPlaylist holds, meaning the service exists and
        // is on the same playlist, so events from another playlist never touch this screen.
        if (this.activity.isPlayingPlaylist()) {
            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
                intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                // The STATE extra must be the exact name of a PlaybackState constant, because
                // Enum.valueOf throws for a missing or unknown name; states other than the four
                // listed reach only the list refresh.
                switch (PlaybackState.valueOf(state)) {
                    // For a track about to load, the title comes from the service and the position
                    // display goes back to 0:00, shown steadily.
                    case Preparing:
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlayPauseButtons(true);
                        // The time view is made visible after the blinking stops, so it shows
                        // steadily whatever the last blink left.
                        if (this.activity.positionTimer != null && this.activity.currentTimeView != null) {
                            this.activity.positionTimer.stopBlinking();
                            this.activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCurrentTimeText("0:00");
                        break;
                    case Stopped:
                        // The activity's onStop clears seekBar, so it is looked up again before
                        // the reset.
                        if (this.activity.seekBar == null) {
                            this.activity.seekBar = (SeekBar) this.activity.findViewById(R.id.seekbar);
                        }
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCurrentTimeText("0:00");
                        this.activity.updatePlayPauseButtons(false);
                        if (this.activity.positionTimer != null && this.activity.currentTimeView != null) {
                            this.activity.positionTimer.stopBlinking();
                            this.activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        // The title is blanked only when one is set and it differs from the
                        // no_track text, so a "no track" message stays in place after a stop.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                            break;
                        }
                        break;
                    case Paused:
                        this.activity.updatePlayPauseButtons(false);
                        if (this.activity.positionTimer != null) {
                            this.activity.positionTimer.startBlinking();
                            break;
                        }
                        break;
                    case Playing:
                        // updateSeekBar reloads max, position and total time from the service and
                        // starts the one-second progress polling again.
                        this.activity.updateSeekBar();
                        this.activity.updatePlayPauseButtons(true);
                        if (this.activity.positionTimer != null && this.activity.currentTimeView != null) {
                            this.activity.positionTimer.stopBlinking();
                            this.activity.currentTimeView.setVisibility(View.VISIBLE);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // The list is redrawn after every state broadcast so its rows can reflect the new
                // state of the current track.
                BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
                // Position broadcasts are ignored until the seek bar has been found;
                // SEEK_POSITION, defaulting to 0, goes straight into the progress and, formatted,
                // into the elapsed-time text.
                if (this.activity.seekBar != null) {
                    int position = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTimeText(TimeFormatter.format(position));
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
                // Empty or missing text shows no_track. Otherwise the text becomes an empty title
                // when the service exists and is stopped and the current title is set and is not
                // no_track; for example, a stopped service sending "Song" while "Other" is shown
                // yields "".
                if (text == null || text.length() == 0) {
                    text = this.activity.getString(R.string.no_track);
                } else if (!(this.activity.audioService == null || this.activity.audioService.getState() != PlaybackState.Stopped || this.activity.statusText == null || this.activity.statusText.equals(this.activity.getString(R.string.no_track)))) {
                    text = "";
                }
                this.activity.setTrackTitle(text);
            } else if (!"net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action) && "net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
                String errorString = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                if (errorString != null) {
                    this.activity.setTrackTitle(errorString);
                }
            }
        }
    }
}
