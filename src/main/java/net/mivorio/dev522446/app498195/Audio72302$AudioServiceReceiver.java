/*
 * Turns audio service broadcasts into updates of the activity's seek bar, time labels, play and
 * pause buttons and track title. Every broadcast is ignored unless isPlayingPlaylist reports that
 * the service holds the activity's playlist. STATE_CHANGED switches on the playback state and then
 * redraws the list. POSITION_CHANGED moves the seek bar. NOW_PLAYING_TEXT_CHANGED and ERROR
 * rewrite the title through setTrackTitle, which also stores statusText; later state changes
 * compare that text with the no-track string.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio72302$AudioServiceReceiver extends BroadcastReceiver {

	final Audio72302 activity;

	public Audio72302$AudioServiceReceiver(Audio72302 audio72302) {
		activity = audio72302;
	}

	/**
	 * The state extra must name a PlaybackState constant: valueOf throws IllegalArgumentException
	 * for an unknown name and NullPointerException when the extra is missing.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (activity.isPlayingPlaylist()) {
			if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
				String currentState = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
				intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
				PlaybackState playerState = PlaybackState.valueOf(currentState);
				switch (playerState) {
					case Playing: {
						activity.updateSeekBar();
						activity.updatePlayPauseButtons(true);
						if (activity.progressUpdater != null && activity.currentTimeView != null) {
							activity.progressUpdater.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						break;
					}
					case Paused: {
						activity.updatePlayPauseButtons(false);
						if (activity.progressUpdater != null) {
							activity.progressUpdater.startBlinking();
						}
						break;
					}
					case Stopped: {
						// onStop clears the seek bar field, so it is looked up again before being
						// reset to 0.
						if (activity.seekBar == null) {
							activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
				    	activity.setCurrentTimeText("0:00");
				    	activity.updatePlayPauseButtons(false);
						if (activity.progressUpdater != null && activity.currentTimeView != null) {
							activity.progressUpdater.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						// The title is cleared only when it shows real track text; the no-track
						// placeholder is left on screen.
						if (activity.statusText != null) {
							if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
								activity.setTrackTitle("");
							}
						}
						break;
					}
					// Preparing shows the service's now-playing text, puts the buttons in the
					// playing state and resets the position to 0:00 before any position broadcast
					// arrives.
					case Preparing: {
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						if (activity.progressUpdater != null && activity.currentTimeView != null) {
							activity.progressUpdater.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
				    	activity.setCurrentTimeText("0:00");
						break;
					}
					default: {
						break;
					}
				}
			    // Runs after every state broadcast, including unhandled states, so the adapter's
			    // rows are rebound each time.
			    BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
			    if (listAdapter != null) {
			        listAdapter.notifyDataSetChanged();
			    }
			} else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
				// Position updates are dropped while the seek bar field is null.
				if (activity.seekBar != null) {
					int currentTrackPosition = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(currentTrackPosition);
		        	activity.setCurrentTimeText(TimeFormatter.format(currentTrackPosition));
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String trackTitle = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
		    	// A missing or empty text shows the no-track string. Otherwise, if the service is
		    	// stopped and a real title is on screen, the title is blanked; for example, a
		    	// stopped player showing an old track name ends up with an empty title.
		    	if (trackTitle == null || trackTitle.length() == 0) {
		    		trackTitle = activity.getString(R.string.no_track);
		    	} else {
		    		if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && 
		    				activity.statusText != null) {
		    			if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
		    				trackTitle = "";
				    	}
		    		}
		    	}
		        activity.setTrackTitle(trackTitle);
			} else if (!"net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)
					&& "net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
				// TRACK_CHANGED takes no action here; for ERROR, a non-null message replaces the
				// title and a null one leaves it unchanged.
				String errorMessage = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
