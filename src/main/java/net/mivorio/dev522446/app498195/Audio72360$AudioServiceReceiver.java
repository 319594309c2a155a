/*
 * Turns playback-service broadcasts into screen updates on the Audio72360 it was built with. State
 * changes drive the play and pause buttons, the seek bar, the time text and the blinking time
 * display. Position updates move the seek bar and the current time, and now-playing text and error
 * broadcasts set the track title. It reads and writes the activity's package-visible fields
 * (audioService, seekBar, statusText) and calls its static helpers. The activity registers it in
 * onStart and unregisters it in onStop.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio72360$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose views and fields every branch reads and updates; it is set once in the
	 * constructor.
	 */
	final Audio72360 activity;
	
	public Audio72360$AudioServiceReceiver(Audio72360 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Every broadcast is dropped unless isPlayingPlaylist reports that the service holds this
		// activity's playlist, so playback of another list never changes this screen.
		if (activity.isPlayingPlaylist())
		{
			if ("net.mivorio.dev522446.app498195.broadcast.STATE_CHANGED".equals(action))
			{
				String stateName = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.STATE");
				// PlaybackState.valueOf throws IllegalArgumentException for a name that is not a
				// constant, and NullPointerException when the extra is missing.
				PlaybackState ps = PlaybackState.valueOf(stateName);
				switch (ps)
				{
					// A new track is starting: the title comes from the service, the buttons show
					// pause, and the seek bar and time restart at zero.
					case Preparing:
						if (activity.audioService != null)
						{
							activity.showTrackTitle(activity.audioService.getNowPlayingText());
						}
						Audio72360.showPlayPause(activity, true);
						Audio72360.resumeProgressDisplay(activity);
						if (activity.seekBar != null)
						{
							activity.seekBar.setProgress(0);
						}
						Audio72360.showTimeCurrent(activity, "0:00");
						break;
			    	case Stopped:
			    		Audio72360.resetSeekBar(activity);
			    		Audio72360.showPlayPause(activity, false);
			    		Audio72360.resumeProgressDisplay(activity);
			    		// The title is blanked only when it is not already the no-track text, so
			    		// that placeholder stays visible after a stop.
			    		if (activity.statusText != null && !(activity.statusText.equals(activity.getString(R.string.no_track))))
			    		{
			    			activity.showTrackTitle("");
			    		}
			    		break;
					case Playing:
						Audio72360.isPlaybackTraceEnabled();
			    		activity.refreshSeekBar();
			    		Audio72360.showPlayPause(activity, true);
			    		Audio72360.resumeProgressDisplay(activity);
			    		break;
			    	case Paused:
			    		Audio72360.showPlayPause(activity, false);
			    		Audio72360.pauseProgressDisplay(activity);
			    		break;
			    	default:
			    		break;
				}
				// Update the icon shown beside the currently playing item.
				BaseAdapter ba = (BaseAdapter)activity.getListAdapter();
				if (ba != null)
				{
					ba.notifyDataSetChanged();
				}
			}
            else if ("net.mivorio.dev522446.app498195.broadcast.POSITION_CHANGED".equals(action))
            {
            	if (activity.seekBar != null)
            	{
            		// The position uses the same units as the seek bar maximum, which
            		// refreshSeekBar takes from the service's getDuration; it is 0 when the extra
            		// is absent.
            		int seekPosition = intent.getIntExtra("net.mivorio.dev522446.app498195.extra.SEEK_POSITION", 0);
            		activity.seekBar.setProgress(seekPosition);
            		Audio72360.showTimeCurrent(activity, Audio72360.formatTime(seekPosition));
            	}
            	else
            	{
            		Audio72360.isPositionTraceEnabled();
            	}
            }
            else if ("net.mivorio.dev522446.app498195.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
            	Audio72360.isNowPlayingTraceEnabled();
            	String title = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.NOW_PLAYING_TEXT");
            	// A null or empty title becomes the no-track text.
            	if (title == null || title.length() == 0)
            	{
            		title = activity.getString(R.string.no_track);
            	}
            	else
            	{
					// A non-empty title that arrives while the service is stopped is shown as an
					// empty string, unless the no-track text is already showing.
					if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null && !(activity.statusText.equals(activity.getString(R.string.no_track))))
					{
	    				title = "";
					}
            	}
				activity.showTrackTitle(title);
            }
            else if (!"net.mivorio.dev522446.app498195.broadcast.TRACK_CHANGED".equals(action)
            		&& "net.mivorio.dev522446.app498195.broadcast.ERROR".equals(action))
            {
				// Only ERROR broadcasts reach here, since TRACK_CHANGED is excluded first; the
				// message replaces the title only when the extra is present.
				String err = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
				if (err != null)
				{
					activity.showTrackTitle(err);
				}
            }
		}
	}
}
