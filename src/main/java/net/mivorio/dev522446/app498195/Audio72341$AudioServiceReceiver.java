/*
 * Turns broadcasts from the playback service into updates of the activity's controls. Every action
 * is ignored unless the service currently holds the activity's own playlist, so another playlist
 * playing in the service leaves this screen untouched. STATE_CHANGED switches the play and pause
 * buttons, the seek bar and the blinking of the time by playback state, then redraws the list.
 * POSITION_CHANGED moves the seek bar and the time text, while NOW_PLAYING_TEXT_CHANGED and ERROR
 * replace the title. The receiver reads and writes the activity's package-private fields directly,
 * and because it is registered without a handler, onReceive runs on the main thread.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio72341$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio72341 activity;
    
    public Audio72341$AudioServiceReceiver(final Audio72341 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // The whole body is gated on the service holding this activity's playlist; when it does
        // not, every broadcast, including errors, leaves the screen as it is.
        if (this.activity.isCurrentPlaylistPlaying()) {
            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
                final String stringExtra = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
                intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                // PlaybackState.valueOf throws on a null or unknown name, so the STATE extra must
                // carry the exact name of an enum constant.
                switch (PlaybackState.valueOf(stringExtra)) {
                    // A new track is starting: take the title from the service, show pause, stop
                    // any blinking, and put the position back to zero before the first
                    // POSITION_CHANGED arrives.
                    case Preparing: {
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlayPauseVisibility(true);
                        this.activity.resumeProgressDisplay();
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCurrentTimeText("0:00");
                        break;
                    }
                    case Stopped: {
                        this.activity.resetSeekBar();
                        this.activity.updatePlayPauseVisibility(false);
                        // On Stopped the time also stops blinking and stays shown.
                        this.activity.resumeProgressDisplay();
                        // The title is cleared only when it is not already the no-track
                        // placeholder, so a placeholder that is on screen stays there.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    }
                    case Playing: {
                        this.activity.updateSeekBar();
                        this.activity.updatePlayPauseVisibility(true);
                        this.activity.resumeProgressDisplay();
                        break;
                    }
                    case Paused: {
                        this.activity.updatePlayPauseVisibility(false);
                        this.activity.pauseProgressDisplay();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // The list is redrawn after every state change, including unhandled states, so
                // that the row indicators follow the new state.
                final BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
            else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    // The seek bar and the time text are both driven by this one value, which
                    // keeps them in step; nothing is done when the seek bar has not been looked
                    // up.
                    final int intExtra = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(intExtra);
                    this.activity.setCurrentTimeText(TimeFormatter.format(intExtra));
                }
            }
            else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                final Audio72341 activity = this.activity;
                final String stringExtra2 = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
                String s;
                // A null or empty text becomes the no-track placeholder. A non-empty text is
                // blanked when the service is stopped and the title is not already the
                // placeholder. For example, "Song" with the service Stopped and the title "Other"
                // gives "", while "Song" with the service Playing gives "Song".
                if (stringExtra2 != null && stringExtra2.length() != 0) {
                    s = stringExtra2;
                    if (this.activity.audioService != null) {
                        if (this.activity.audioService.getState() == PlaybackState.Stopped) {
                            if (this.activity.statusText != null) {
                                if (!this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                                    s = "";
                                }
                            }
                        }
                    }
                }
                else {
                    s = this.activity.getString(R.string.no_track);
                }
                activity.setTrackTitle(s);
            }
            else if (!"net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action) && "net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
                final String stringExtra3 = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                if (stringExtra3 != null) {
                    this.activity.setTrackTitle(stringExtra3);
                }
            }
        }
    }
}
