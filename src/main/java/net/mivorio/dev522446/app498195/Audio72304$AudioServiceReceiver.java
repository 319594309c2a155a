/*
 * Turns playback-service broadcasts into UI updates on the activity. State changes drive the
 * play/pause buttons, seek bar, time blinking and title; position broadcasts move the seek bar;
 * text and error broadcasts set the title. Nothing happens unless the service is playing the
 * activity's own playlist, so broadcasts about another playlist leave this screen untouched.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio72304$AudioServiceReceiver extends BroadcastReceiver {

	final Audio72304 activity;

	public Audio72304$AudioServiceReceiver(Audio72304 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) { 

		String action = intent.getAction();
		// isPlayingPlaylist is false when either the service or the playlist is missing, so
		// broadcasts that arrive before the service connection exists are dropped.
		if (activity.isPlayingPlaylist()) {
			if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
				String playbackState = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
				// The STATE extra must hold the exact name of a PlaybackState constant; valueOf
				// throws for any other string.
				switch (PlaybackState.valueOf(playbackState)) {
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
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
					activity.startTimeBlink();
					break;
				case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPauseButtons(false);
					activity.stopTimeBlink();
					// When playback stops the title is blanked, unless it currently shows the
					// no-track text, which stays.
					if (activity.statusText != null && !activity.statusText.equals(
							activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				}
				// Rows are redrawn after every state change, whichever state arrived.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					int position = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTimeText(TimeFormatter.format(position));
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String title = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
				// An empty or missing title becomes the no-track text. A non-empty title is still
				// blanked when the service is stopped and the screen is not already showing the
				// no-track text.
				if (title != null && title.length() != 0) {
					if (activity.audioService != null
							&& activity.audioService.getState() == PlaybackState.Stopped
							&& activity.statusText != null
							&& !activity.statusText.equals(
							activity.getString(R.string.no_track))) {
						title = "";
					}
				} else {
					title = activity.getString(R.string.no_track);
				}
				activity.setTrackTitle(title);
			} else if ("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
				if (message != null) {
					activity.setTrackTitle(message);
				}
			}
		}
	}
}
