/*
 * Turns the audio service's broadcasts into updates of the activity's playback controls. A
 * broadcast is handled only while the service is playing the activity's own playlist. The action
 * then picks the branch: a state change switches the play/pause buttons, the paused-time blinking,
 * the seek bar and the title, and redraws the list rows. A position change moves the seek bar and
 * the time label, and a new now-playing text or an error message replaces the title. The receiver
 * reads and writes the activity's package-visible fields directly, and the null checks cover views
 * the layout may lack.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

public class Audio72259$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Every branch reads and updates this activity; it is set once in the constructor.
     */
    final Audio72259 activity;

    public Audio72259$AudioServiceReceiver(Audio72259 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // This test comes before the action is examined, so even position and error broadcasts are
        // dropped while the service holds another playlist or none.
        if (!activity.isServicePlayingPlaylist()) {
            return;
        }
        if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
            // The extra must hold the exact name of a PlaybackState constant, because valueOf only
            // matches names.
            PlaybackState state = PlaybackState.valueOf(
                    intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE"));
            if (state == PlaybackState.Paused) {
                // In the Paused state the play button shows, and the progress timer starts
                // blinking the current-time label.
                activity.updatePlayPauseButtons(false);
                activity.progressTimer.startBlinking();
            } else {
                activity.progressTimer.stopBlinking();
                // Setting the label visible after blinking stops means it does not stay in
                // whatever visibility the last blink left.
                if (activity.blinkView != null) {
                    activity.blinkView.setVisibility(View.VISIBLE);
                }
                if (state == PlaybackState.Playing) {
                    // updateSeekBar reloads the max, position and times from the service and
                    // schedules the next progress tick.
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                } else {
                    // Preparing, Stopped and any other state reset the bar and the time label to
                    // zero.
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTimeText("0:00");
                    // Only Preparing counts as playing for the buttons, so Stopped and any other
                    // state show the play button.
                    activity.updatePlayPauseButtons(state == PlaybackState.Preparing);
                    if (state == PlaybackState.Preparing) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    } else if (activity.statusText != null
                            && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        // Once playback stops, the title is cleared unless it shows the no-track text.
                        activity.setTrackTitle("");
                    }
                }
            }
            // The rows are redrawn after every state change, whichever branch ran above.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
            if (activity.seekBar != null) {
                // The position uses the seek bar's scale, whose max updateSeekBar takes from the
                // service's duration. A missing extra gives 0, and nothing happens without a seek
                // bar.
                int position = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(position);
                activity.setCurrentTimeText(TimeFormatter.format(position));
            }
        } else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String newText = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
            // A missing or empty text becomes the no-track string, which is never blanked by the
            // stopped check below.
            if (newText == null || newText.length() == 0) {
                newText = activity.getString(R.string.no_track);
            } else if (activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null
                    && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                // While stopped, a new text is blanked unless the title shows the no-track text.
                newText = "";
            }
            activity.setTrackTitle(newText);
        } else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
            // A broadcast without a message leaves the title unchanged.
            if (errorMessage != null) {
                activity.setTrackTitle(errorMessage);
            }
        }
    }
}
