/*
 * Turns playback service broadcasts into updates of the activity's player controls; the activity
 * registers it in onStart. onReceive acts only while the service plays the activity's own
 * playlist, then switches on the action. A state change updates the buttons, seek bar, time and
 * title, then redraws the list rows. A position change moves the seek bar and current time, a
 * now-playing text change sets the title, and an error shows its message as the title.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio72354$AudioServiceReceiver extends BroadcastReceiver
{
	final Audio72354 activity;

	public Audio72354$AudioServiceReceiver(Audio72354 audio) {
		activity = audio;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts about another playlist are dropped, so they never overwrite this screen's
		// controls.
		if (activity.isPlayingPlaylist() ) {
			if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
				intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
				// valueOf throws if the STATE extra is missing or is not the name of a
				// PlaybackState constant.
				PlaybackState playbackState = PlaybackState.valueOf(state);
				switch(playbackState) {
					// A track is starting: show its title and the pause button, stop any blinking,
					// and rewind the seek bar and time to zero.
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						Audio72354.showPlayPause(activity, true);
						Audio72354.resumeProgressDisplay(activity);
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						Audio72354.showCurrentTime(activity, "0:00");
						break;
					case Stopped:
						Audio72354.resetSeekBar(activity);
						Audio72354.showPlayPause(activity, false);
						Audio72354.resumeProgressDisplay(activity);

						// The title is blanked on stop unless it already shows the no-track text;
						// a null title is left as it is.
						if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))){
							activity.setTrackTitle("");
						}

						break;
					case Playing:
						// updateSeekBar reloads duration and position and schedules the periodic
						// progress refresh while playing.
						Audio72354.seekBarRefreshFlag();
						activity.updateSeekBar();

						Audio72354.showPlayPause(activity, true);
						Audio72354.resumeProgressDisplay(activity);

						break;
					case Paused:
						Audio72354.showPlayPause(activity, false);
						Audio72354.pauseProgressDisplay(activity);

						break;
					default:
						break;
				}

				// Rows are redrawn so the list reflects the new state of the current track.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if( adapter != null ) {
					adapter.notifyDataSetChanged();
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
				if( activity.seekBar != null ) {
					// The position uses the same unit as the seek bar maximum, which updateSeekBar
					// sets from the service duration.
					int seekPosition = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPosition);
					Audio72354.showCurrentTime(activity, Audio72354.formatTime(seekPosition));
				} else {
					Audio72354.missingSeekBarFlag();
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Audio72354.nowPlayingTextFlag();
				String statusText = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
				// A missing or empty text falls back to the no-track string. Otherwise, when the
				// service is stopped, a title other than no-track is replaced by an empty one,
				// matching the Stopped case above.
				if(statusText == null || statusText.length() == 0 ) {
					statusText = activity.getString(R.string.no_track);
				} else if( activity.audioService != null ) {
					PlaybackState playbackState = activity.audioService.getState();
					if(playbackState == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)) ){
						statusText = "";
					}
				}

				activity.setTrackTitle(statusText);
			} else if (!"net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)
					&& "net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
				// A missing message leaves the current title in place.
				String errorMessage = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");

				if (errorMessage != null)
				{
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
