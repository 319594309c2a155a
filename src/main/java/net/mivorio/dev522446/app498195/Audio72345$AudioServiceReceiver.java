/*
 * Turns AudioService broadcasts into updates of the Audio72345 screen it was built with. State
 * changes reset or refresh the seek bar, time label, play/pause buttons, blink indicator and track
 * title. Position changes move the slider, and now-playing text and error messages go to the title
 * line. Every update reads and writes the activity's shared fields directly, and all of them are
 * skipped unless the service currently holds the activity's playlist.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Immediately broadcast to update interface. Action strings are sent by
 * {@link AudioService}
 * 
 */
public class Audio72345$AudioServiceReceiver extends BroadcastReceiver {

	final Audio72345 activity;

	public Audio72345$AudioServiceReceiver(Audio72345 act) {
        super();
		activity = act;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Broadcasts about a playlist other than the one on screen are ignored, so another list's
		// playback never moves these controls.
		if (activity.isServicePlaying()) {
			if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
				String stateString = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
				intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
				// The STATE extra must hold the exact name of a PlaybackState constant; valueOf
				// throws for anything else.
				PlaybackState state = PlaybackState.valueOf(stateString);
					switch (state) {
						case Stopped:
							// onStop drops the seekBar reference, so it is looked up again before
							// the reset.
							if (activity.seekBar == null) {
								activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
							}
							
							if (activity.seekBar != null) {
								activity.seekBar.setProgress(0);
							}
							
							activity.setCurrentTime("0:00");
							activity.updatePlayPauseButtons(false);
							if (activity.progressTimer != null && activity.currentTimeView != null) {
								activity.progressTimer.stopBlinking();
								activity.currentTimeView.setVisibility(View.VISIBLE);
							}
	
							// The title is cleared only when it shows a track, which leaves the
							// no_track text in place.
							if (activity.statusText != null && 
									!activity.statusText.equals(activity.getString(R.string.no_track))) {
								activity.setTrackTitle("");
							}
							break;
						case Playing:
							// refreshSeekBar reloads duration and position from the service and
							// schedules the next slider update.
							activity.refreshSeekBar();
							
							activity.updatePlayPauseButtons(true);
							if (activity.progressTimer != null && activity.currentTimeView != null) {
								activity.progressTimer.stopBlinking();
								activity.currentTimeView.setVisibility(View.VISIBLE);
							}
							break;
						case Preparing:
							if (activity.audioService != null) {
								activity.setTrackTitle(activity.audioService.getNowPlayingText());
							}
							
							activity.updatePlayPauseButtons(true);
							if (activity.progressTimer != null && activity.currentTimeView != null) {
								activity.progressTimer.stopBlinking();
								activity.currentTimeView.setVisibility(View.VISIBLE);
							}

							if (activity.seekBar != null) {
								activity.seekBar.setProgress(0);
							}
							activity.setCurrentTime("0:00");
							break;
						case Paused:
							activity.updatePlayPauseButtons(false);
							// While paused the current time blinks; the other states stop the
							// blinking and make the label visible again.
							if (activity.progressTimer != null)
								activity.progressTimer.startBlinking();
							break;
						default:
							break;
					}

				// Rows are redrawn so they reflect the new playback state.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
				// The position uses the same units as the maximum that refreshSeekBar takes from
				// the service's duration.
				if (activity.seekBar != null) {
					int seekPos = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);

					// Update the time and move the slider
					activity.seekBar.setProgress(seekPos);
					activity.setCurrentTime(TimeFormatter.format(seekPos));
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Audio72345 activ = activity;
				String description = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");

				// An empty text falls back to no_track; when the service has stopped while a track
				// title is showing, the title is blanked instead.
				if (description == null || description.length() == 0) {
						description = activity.getString(R.string.no_track);
					} else if (activity.audioService != null &&
							activity.audioService.getState() == PlaybackState.Stopped && 
							(activity.statusText != null && 
							!activity.statusText.equals(activity.getString(R.string.no_track)))) {
						description = "";
					}
					
				activ.setTrackTitle(description);
			} else if ("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)) {
				// Track changes need no update here.
			} else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
				String errorMessage = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
