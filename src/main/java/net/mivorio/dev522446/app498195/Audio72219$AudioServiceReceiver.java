/*
 * Mirrors the audio service's broadcasts onto the activity's play and pause buttons, seek bar,
 * time text and track title. A broadcast is acted on only while isServicePlayingPlaylist reports
 * that the service plays this screen's playlist. A state change switches on the PlaybackState name
 * in the intent and then redraws the list rows for the new state. Position, now-playing text and
 * error broadcasts each update one part of the screen. The receiver reads and writes the
 * activity's package-visible fields directly; it is registered in onStart and unregistered in
 * onStop.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio72219$AudioServiceReceiver extends BroadcastReceiver {
        final Audio72219 activity;

        public Audio72219$AudioServiceReceiver(Audio72219 activity) {
			super();
			this.activity = activity;
		}

		@Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
    		// Checked once per broadcast: if another playlist owns the service, none of the events
    		// below touch this screen.
    		boolean isPlayingPlaylist = activity.isServicePlayingPlaylist();
    		if (isPlayingPlaylist) {
    	        if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action)) {
    	        	String state = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
    	        	intent.getIntExtra("net.mivorio.dev522446.app498195.extra.PLAYER_TYPE", 0);
    				// Enum valueOf throws IllegalArgumentException for a name that is not a
    				// PlaybackState constant, and NullPointerException when the STATE extra is
    				// missing.
    				switch (PlaybackState.valueOf(state)) {
    				// A new track is loading: show its title, switch to the pause button, stop any
    				// blinking, and reset the progress and time to the start.
    				case Preparing:
    				    if (activity.audioService != null) {
    				    	activity.setTrackTitle(activity.audioService.getNowPlayingText());
    				    }
    					activity.updatePlayPauseButtons(true);
    		            // Visibility is forced back to VISIBLE after blinking stops, so the time
    		            // text shows whatever phase the blink was in.
    		            if (activity.progressTimer != null && activity.currentTimeText != null) {
    			            activity.progressTimer.stopBlinking();
    			            activity.currentTimeText.setVisibility(View.VISIBLE);
    			        }
    			        if (activity.seekBar != null) {
    			        	activity.seekBar.setProgress(0);
    			        }
    			        activity.setCurrentTimeText("0:00"); //$NON-NLS-1$
    				    break;
    				// updateSeekBar re-reads the duration and position from the service and, while
    				// it plays, posts the next progress update one second later.
    				case Playing:
    				    activity.updateSeekBar();
    				    activity.updatePlayPauseButtons(true);
    		            if (activity.progressTimer != null && activity.currentTimeText != null) {
    			            activity.progressTimer.stopBlinking();
    			            activity.currentTimeText.setVisibility(View.VISIBLE);
    		            }
    				    break;
    				// Paused keeps the current time but blinks it, and shows the play button
    				// instead of pause.
    				case Paused:
    					activity.updatePlayPauseButtons(false);
    				    if (activity.progressTimer != null) {
    				    	activity.progressTimer.startBlinking();
    				    }
    				    break;
    				case Stopped:
    					// onStop sets seekBar to null, so it is looked up again before being reset
    					// to zero.
    					if (activity.seekBar == null) {
    						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
    					}
    				    if (activity.seekBar != null) {
    			        	activity.seekBar.setProgress(0);
    			        }
    				    activity.setCurrentTimeText("0:00"); //$NON-NLS-1$
    				    activity.updatePlayPauseButtons(false);
    		            if (activity.progressTimer != null && activity.currentTimeText != null) {
    			            activity.progressTimer.stopBlinking();
    			            activity.currentTimeText.setVisibility(View.VISIBLE);
    			        }
    		            // The title is blanked only when it shows something other than the
    		            // no-track text, so that placeholder survives a stop.
    		            if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
    		            	activity.setTrackTitle(""); //$NON-NLS-1$
    		            }
    				    break;
    				default:
    					break;
    				}
                    // Runs after every state, including ones without a case of their own, so the
                    // rows are redrawn against the new playback state.
                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                    	adapter.notifyDataSetChanged();
                    }
    	        } else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action)) {
    	            // Position updates are dropped while seekBar is null, for example after onStop
    	            // cleared it. A missing SEEK_POSITION extra counts as position 0 and shows
    	            // 0:00.
    	            if (activity.seekBar != null) {
    		        	int position = intent.getIntExtra(
    		        		"net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
    	            	activity.seekBar.setProgress(position);
    	            	activity.setCurrentTimeText(TimeFormatter.format(position));
    	            }
    	        } else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
    	        	String newText = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
    	        	// A null or empty now-playing text falls back to the no-track string.
    	        	if (newText == null || newText.length() == 0) {
    	        		newText = activity.getString(R.string.no_track);
    	        	} else {
    	        	    // When the service reports Stopped and the title shows real text, the new
    	        	    // text is replaced by an empty title. This matches the blank title that
    	        	    // the Stopped case above sets.
    	        	    if (activity.audioService != null &&
    	        	        activity.audioService.getState() == PlaybackState.Stopped) {
    	        	        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
    	        	            newText = "";
    	        	        }
    	        	    }
    	        	}
    	        	activity.setTrackTitle(newText);
    	        } else if ("net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)) {
    		        // Nothing to do on a track change.
    			} else if ("net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action)) {
    				// An error shows its message in the title line; an error broadcast without a
    				// message changes nothing.
    				String errorMessage = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
    				if (errorMessage != null) {
    					activity.setTrackTitle(errorMessage);
    				}
    			}
    		}
        }
    }
