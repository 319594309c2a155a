/*
 * Turns playback-service broadcasts into updates of the owning activity's controls. State changes
 * reset or refresh the seek bar, the play and pause buttons, the time blink and the title.
 * Position broadcasts move the seek bar, and now-playing-text or error broadcasts replace the
 * title. Every broadcast is dropped unless the activity's playlist is the one the service is
 * playing, so events about another playlist never touch this screen. The activity registers an
 * instance in onStart and unregisters it in onStop.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio72303$AudioServiceReceiver extends BroadcastReceiver {
	final Audio72303 activity;

	public Audio72303$AudioServiceReceiver(Audio72303 audio72303) {
		this.activity = audio72303;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio72303 activity = this.activity;
		String action = intent.getAction();
		if (activity.isPlayingFromPlaylist()) {
			if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
				String value = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
				intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
				// valueOf throws IllegalArgumentException when the extra names no PlaybackState
				// constant, and NullPointerException when the extra is missing.
				PlaybackState state = PlaybackState.valueOf(value);
				switch (state) {
				// Preparing shows the pause button and zeroes the position and time text before
				// the new track reports a position of its own.
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					activity.stopTimeBlink();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setTimeCurrent("0:00");
					break;
				case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPauseButtons(false);
					activity.stopTimeBlink();
					// After a stop a shown title is blanked, but a null title or the no-track text
					// is left in place.
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Playing:
					Audio72303.isSeekBarEnabled();
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					activity.stopTimeBlink();
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					activity.startTimeBlink();
					break;
				default:
					break;
				}
				// The list is redrawn after every state change so its rows can reflect the new
				// playback state.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					int seekPosition = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPosition);
					String position = TimeFormatter.format(seekPosition);
					activity.setTimeCurrent(position);
				} else {
					Audio72303.isSeekBarFallbackEnabled();
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Audio72303.isNowPlayingTextEnabled();
				String title = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
				// Missing or empty text shows the no-track string; while the service is stopped,
				// any other title becomes empty unless the screen already shows the no-track
				// string.
				if (title == null || title.length() == 0) {
					title = activity.getString(R.string.no_track);
				} else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped
						&& activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
					title = "";
				}
				activity.setTrackTitle(title);
			} else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
				// A broadcast without a message leaves the current title unchanged.
				String errorMessage = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
