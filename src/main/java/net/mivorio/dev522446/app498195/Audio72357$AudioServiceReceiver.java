/*
 * Keeps the activity's playback controls in step with broadcasts from the audio service: state
 * changes, seek positions, now-playing text and errors. Every action is ignored unless the
 * activity's playlist is the one the service is playing, as judged by isPlayingPlaylist. State
 * changes drive the seek bar, the time label, the play/pause buttons, the blinking time indicator
 * and a list redraw. Position changes move the seek bar and time label, and text and error
 * broadcasts set the track title. It reads and writes the activity's package-visible fields and
 * views directly, so it relies on registerReceiver's default delivery on the main thread.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio72357$AudioServiceReceiver extends BroadcastReceiver {

    final Audio72357 activity;

    public Audio72357$AudioServiceReceiver(Audio72357 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts for another playlist, or arriving while no service or playlist is set, are
        // dropped, so this screen never shows another list's progress.
        if (activity.isPlayingPlaylist()) {
            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
                String stateAsString = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
                intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                // valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException when the STATE extra is missing, so a sender must always
                // include a valid PlaybackState name.
                PlaybackState newState = PlaybackState.valueOf(stateAsString);
                switch (newState) {
                    case Stopped: {
                        // The seek bar is looked up here because onStop sets the cached reference
                        // to null, and a stop can arrive before refreshSeekBar has found it again.
                        if (activity.seekBar == null)
                            activity.seekBar = (SeekBar) activity.findViewById(net.mivorio.dev522446.app498195.R.id.seekbar);
                        if (activity.seekBar != null)
                            activity.seekBar.setProgress(0);
                        String timeString = "0:00";
                        activity.setTimeCurrent(timeString);
                        activity.updatePlayPauseButtons(false);
                        // The blink is stopped only when both the ticker and the time view exist,
                        // and the label is then set visible explicitly, so it shows whatever state
                        // the blinking left it in.
                        if (activity.progressTicker != null)
                            if (activity.timeCurrentView != null) {
                                activity.progressTicker.stopBlinking();
                                activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }
                        // Clears the title on stop unless it already shows the no-track string, so
                        // that string stays visible after a stop.
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(net.mivorio.dev522446.app498195.R.string.no_track)))
                            activity.setTrackTitle("");
                        break;
                    }
                    // refreshSeekBar re-reads the duration and position from the service, and
                    // while playing it posts the seek updater again.
                    case Playing:
                        activity.refreshSeekBar();
                        activity.updatePlayPauseButtons(true);
                        if (activity.progressTicker != null)
                            if (activity.timeCurrentView != null) {
                                activity.progressTicker.stopBlinking();
                                activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }
                        break;
                    // Paused keeps the last position on screen, shows the play button and makes
                    // the current-time label blink until another state stops it.
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        if (activity.progressTicker != null)
                            activity.progressTicker.startBlinking();
                        break;
                    // Preparing shows the service's now-playing text and the pause button at once,
                    // and resets the shown position to 0:00 for the new track.
                    case Preparing:
                        if (activity.audioService != null)
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        activity.updatePlayPauseButtons(true);
                        if (activity.progressTicker != null)
                            if (activity.timeCurrentView != null) {
                                activity.progressTicker.stopBlinking();
                                activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }
                        if (activity.seekBar != null)
                            activity.seekBar.setProgress(0);
                        activity.setTimeCurrent("0:00");
                        break;
                }
                // Every state change redraws the list rows so they reflect the new playback state;
                // a null adapter, before the playlist is bound, is skipped.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
                // Position updates are skipped until the seek bar has been found; a missing
                // SEEK_POSITION extra counts as 0, and the same value feeds both the bar and the
                // TimeFormatter label.
                if (activity.seekBar != null) {
                    int position = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    String timeString = TimeFormatter.format(position);
                    activity.setTimeCurrent(timeString);
                }
            } else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = null;
                nowPlayingText = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
                // A missing or empty text falls back to the no-track string.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = activity.getString(net.mivorio.dev522446.app498195.R.string.no_track);
                } else {
                    // While the service is stopped and the title is not the no-track string, the
                    // incoming text is replaced by an empty title, matching what the Stopped case
                    // shows.
                    if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped &&
                            activity.statusText != null && !activity.statusText.equals(activity.getString(net.mivorio.dev522446.app498195.R.string.no_track)))
                        nowPlayingText = "";
                }
                activity.setTrackTitle(nowPlayingText);
            } else if ("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)) {

            } else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
                // A missing error message leaves the current title unchanged.
                String errorMessage = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                if (errorMessage != null)
                    activity.setTrackTitle(errorMessage);
            }
        }
    }
}
