/*
 * Relays playback-service broadcasts to the activity. It acts only while the activity's playlist
 * is the one the service holds. A state change redraws the list, and a position update moves the
 * seek bar and time label. A now-playing change refreshes the title, and an error broadcast shows
 * its message in the title view.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio72342$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio72342 audioActivity;

    public Audio72342$AudioServiceReceiver(Audio72342 audioActivity)
    {
        super();
        this.audioActivity = audioActivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Broadcasts are ignored entirely when the service is not bound or holds a different
        // playlist.
        if (audioActivity.isPlaylistPlaying()) {
            if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
                intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
                intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
                BaseAdapter adapter = (BaseAdapter) audioActivity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else
            if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
                // When seekBar is null (onStop clears it), a position update falls back to
                // moveToCurrentTrack instead of touching the bar.
                if (audioActivity.seekBar != null) {
                    int position = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
                    audioActivity.seekBar.setProgress(position);
                    Audio72342.showCurrentTime(audioActivity, Audio72342.formatTime(position));
                } else {
                    Audio72342.moveToCurrentTrack();
                }
            } else if (
                    "net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                Audio72342.updateNowPlayingText();
            } else if (!"net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)
                    && "net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
                // Only the ERROR action reaches this branch, and TRACK_CHANGED leads to no action.
                // A broadcast without a message leaves the title text as it was.
                String errorMessage = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    Audio72342.showStatusText(audioActivity, errorMessage);
                }
            }
        }
    }
}
