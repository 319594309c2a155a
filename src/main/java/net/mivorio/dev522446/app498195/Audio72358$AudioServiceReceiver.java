/*
 * Turns the audio service's broadcasts into updates of the owning activity's player controls, but
 * only while the activity's playlist is the one the service holds. A state change switches on the
 * named PlaybackState to set the play and pause buttons, seek bar, elapsed time, title and
 * blinking time display, then redraws the list. Position and now-playing-text broadcasts each
 * update one widget, and an error broadcast replaces the title. The receiver reads and writes the
 * activity's package-visible fields directly and is registered without a handler, so onReceive
 * runs on the main thread like the activity's own callbacks.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio72358$AudioServiceReceiver extends BroadcastReceiver {
	
	final Audio72358 activity;

	public Audio72358$AudioServiceReceiver(Audio72358 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		// Broadcasts that arrive before the service is bound, or while it plays another playlist,
		// are dropped whole, so the widgets only reflect this activity's list.
		if (activity.isPlayingPlaylist()) {
			if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
				intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
				// The STATE extra must hold the exact name of a PlaybackState constant; valueOf
				// throws on any other string and on a missing extra.
				PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
				// A new track is starting: show its title, switch to the pause button, stop the
				// blink so the time stays visible, and zero the bar and clock before the first
				// position broadcast.
				case Preparing:
					if (activity.audioService!=null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
	                if (activity.loadingIndicator!=null && activity.currentTimeView!=null) {
	                    activity.loadingIndicator.stopBlinking();
	                    activity.currentTimeView.setVisibility(View.VISIBLE);
	                }
					if (activity.seekBar!=null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					break;
				case Playing:
					// refreshSeekBar re-reads duration and position from the service and schedules
					// the one-second progress updater.
					activity.refreshSeekBar();
					activity.updatePlayPauseButtons(true);
	                if (activity.loadingIndicator!=null && activity.currentTimeView!=null) {
	                    activity.loadingIndicator.stopBlinking();
	                    activity.currentTimeView.setVisibility(View.VISIBLE);
	                }
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					// Paused leaves the bar where it is and makes the elapsed time blink instead.
					if (activity.loadingIndicator!=null) {
						activity.loadingIndicator.startBlinking();
					}
					break;
				case Stopped:
					// onStop clears the seek bar field, so it is looked up again before being
					// reset.
					if (activity.seekBar==null) {
						activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
					}
					if (activity.seekBar!=null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					activity.updatePlayPauseButtons(false);
	                if (activity.loadingIndicator!=null && activity.currentTimeView!=null) {
	                    activity.loadingIndicator.stopBlinking();
	                    activity.currentTimeView.setVisibility(View.VISIBLE);
	                }
	                // The title is blanked only when it holds something other than the no-track
	                // text; a null title or the placeholder stays.
	                if (activity.statusText!=null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
	                	activity.setTrackTitle("");
	                }
					break;
				default:
					break;
				}
				// Runs after every state, the default branch included, so the list rows are
				// rebuilt on any reported state change.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar!=null) {
					// The same integer feeds the bar progress and, through TimeFormatter, the
					// clock text; without a seek bar neither is touched.
					int position = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION",0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.format(position));
				}
			} else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
				// A non-empty text is shown unless the service has stopped while a real title is
				// showing, in which case the title is blanked; an empty or missing text becomes
				// the no-track string.
				if (text!=null && text.length()!=0) {
					if (activity.audioService!=null) {
						if (activity.audioService.getState()==PlaybackState.Stopped) {
	    	                if (activity.statusText!=null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
	    	                	text = "";
	    	                }
			            }
	                }
				} else {
					text = activity.getString(R.string.no_track);
				}
				activity.setTrackTitle(text);
			} else if ("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)) {
				// Nothing to do on track change
			} else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
				String text = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
				// Only a present ERROR_MESSAGE replaces the title; a missing one leaves the
				// current text.
				if (text!=null) {
					activity.setTrackTitle(text);
				}
			}
		}
		
	}


}
