/*
 * Mirrors the audio service's broadcasts onto the Audio72300 controls: the play and pause buttons,
 * the seek bar, the elapsed time, the time blinking and the track title. A broadcast changes
 * nothing unless the service is working on the activity's own playlist, which
 * isPlayingThisPlaylist checks once per call. The activity registers it in onStart for the state,
 * position, now-playing text, track and error actions and unregisters it in onStop, and it reads
 * and writes the activity's package-visible fields directly.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio72300$AudioServiceReceiver extends BroadcastReceiver {
    final Audio72300 activity;

    public Audio72300$AudioServiceReceiver(Audio72300 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Computed once up front, so broadcasts about another playlist leave this activity's
        // controls untouched.
        final boolean isPlayingThisPlaylist = activity.isPlayingThisPlaylist();

        if (isPlayingThisPlaylist) {
            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
                PlaybackState state;
                String playbackStateName = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");

                // The STATE extra must carry a PlaybackState constant name, because Enum.valueOf
                // throws on null or on any other text.
                state = PlaybackState.valueOf(playbackStateName);
                switch (state) {
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    // Preparing counts as playing, so the pause button shows while the track
                    // loads, and progress and time restart at 0:00.
                    activity.updatePlayPauseButtons(true);
                    activity.stopTimeBlink();
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTimeText("0:00");
                    break;
                case Playing:
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                    activity.stopTimeBlink();
                    break;
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    // Paused keeps the position on screen but makes the elapsed time blink.
                    activity.startTimeBlink();
                    break;

                case Stopped:
                    activity.resetSeekBar();
                    activity.updatePlayPauseButtons(false);
                    activity.stopTimeBlink();
                    // On stop the title is blanked unless it already shows the no-track text,
                    // which is left as it is.
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;
                default:
                    break;
                }
                // The adapter is refreshed after every state change so the rows redraw.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    int seekPosition;

                    // A missing position extra reads as 0, and the same value drives both the seek
                    // bar thumb and the elapsed-time text.
                    seekPosition = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setCurrentTimeText(TimeFormatter.format(seekPosition));
                }
            }
            else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String title = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
                // Empty or missing text becomes the no-track string. A non-empty title that
                // arrives while the service is stopped is blanked unless the screen already shows
                // the no-track text, which matches the Stopped case above.
                if (title == null || title.length() == 0) {
                    title = activity.getString(R.string.no_track);
                }
                else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped
                        && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    title = "";
                }
                activity.setTrackTitle(title);
            }
            else if (!"net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)
                    && "net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
                String error = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                // The title is replaced only when an error message is present.
                if (error != null) {
                    activity.setTrackTitle(error);
                }
            }
        }

    }
}
