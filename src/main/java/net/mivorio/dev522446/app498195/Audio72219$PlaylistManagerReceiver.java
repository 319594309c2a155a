/*
 * Applies the playlist manager's results to the activity. A loaded or expanded playlist is taken
 * from the manager's static holder and stamped with the saved repeat and shuffle modes. The list,
 * indicators and service are then rebound to it, and the service receives it when it has no
 * playlist or the same one. A failed load asks the activity to expand the playlist instead, which
 * answers later with PLAYLIST_EXPANDED. The refresh spinner is hidden after an expand result or an
 * ERROR_EXPANDING status.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72219$PlaylistManagerReceiver extends BroadcastReceiver {
        final Audio72219 activity;

        public Audio72219$PlaylistManagerReceiver(Audio72219 activity) {
			super();
			this.activity = activity;
		}

		@Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
    		if ("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
    	    	// Computed before activity.playlist is replaced below, so the comparison uses the
    	    	// playlist shown before this load. A service with no playlist counts as playing
    	    	// this one.
    	    	boolean isPlayingPlaylistOnService = activity.audioService != null
    	    			&& (activity.audioService.getPlaylist() == null
    	    				|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
    	    	RepeatMode newRepeatMode =
			    	activity.getRepeatMode();
			    PlayOrder newShuffleMode =
			    	activity.getShuffleMode();
	        	// The result travels through the manager's static holder rather than the intent;
	        	// if the holder is empty, the loaded broadcast leaves the screen as it was.
	        	Playlist expandedPlaylist =
	        		Audio72219_PlaylistManager.getCurrentPlaylist();
	    		if (expandedPlaylist != null) {
	    			activity.playlist = expandedPlaylist;
	    			activity.playlist.setRepeatMode(newRepeatMode);
	    			activity.playlist.setPlayOrder(newShuffleMode);
	    			// syncServicePlaylist runs before the adapter update, so the new playlist
	    			// already carries the service's current index and playback state when its rows
	    			// are drawn.
	    			activity.syncServicePlaylist(activity.playlist);
	            	activity.updateListAdapter(activity.getListView());
		        	activity.updateShuffleIndicator(activity.getShuffleMode());
		        	activity.updateRepeatIndicator(activity.getRepeatMode());
	            	// A loaded playlist is saved back at once. The expanded branch below skips
	            	// this, because expandPlaylist asks the manager to save after expanding.
	            	activity.savePlaylist();
	                if (isPlayingPlaylistOnService) {
	                	activity.audioService.setPlaylist(activity.playlist);
	                	activity.audioService.setPlayerType(0);
	                }
	    	    	activity.updateSeekBar();
	    	    	// If the service is paused on this playlist, the time text blinks, as in the
	    	    	// audio receiver's Paused case.
	    	    	if (activity.audioService != null && activity.isServicePlayingPlaylist()
	    	    			&& activity.audioService.getState() == PlaybackState.Paused) {
	    			    if (activity.progressTimer != null) {
	    			    	activity.progressTimer.startBlinking();
	    			    }
	    	    	}
	    		}
    		} else if ("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
    			// No usable saved copy exists, so the playlist is rebuilt from resources; that
    			// request answers with PLAYLIST_EXPANDED.
    			activity.expandPlaylist();
    		} else if ("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
    	    	boolean isPlayingPlaylistOnService = activity.audioService != null
    	    			&& (activity.audioService.getPlaylist() == null
    	    				|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
    	    	RepeatMode newRepeatMode =
			    	activity.getRepeatMode();
			    PlayOrder newShuffleMode =
			    	activity.getShuffleMode();
	        	Playlist expandedPlaylist =
	        		Audio72219_PlaylistManager.getCurrentPlaylist();
	    		if (expandedPlaylist != null) {
	    			activity.playlist = expandedPlaylist;
	    			activity.playlist.setRepeatMode(newRepeatMode);
	    			activity.playlist.setPlayOrder(newShuffleMode);
	    			activity.syncServicePlaylist(activity.playlist);
	            	activity.updateListAdapter(activity.getListView());
		        	activity.updateShuffleIndicator(activity.getShuffleMode());
		        	activity.updateRepeatIndicator(activity.getRepeatMode());
	                if (isPlayingPlaylistOnService) {
	                	activity.audioService.setPlaylist(activity.playlist);
	                	activity.audioService.setPlayerType(0);
	                }
	    		}
	    		// Hidden whether or not a playlist came back, so an empty result does not leave
	    		// the spinner running.
	    		activity.hideRefreshProgress();
    		} else if (!"net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
    				&& "net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.ERROR".equals(action)) {
    			String statusText = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
    			if (statusText != null) {
    				// valueOf throws for a status name that is not a PlaylistStatus constant.
    				PlaylistStatus status = PlaylistStatus.valueOf(statusText);
    				// Of the error statuses, ERROR_EXPANDING is the one that needs the spinner
    				// hidden; the others fall to the empty default.
    				switch (status) {
    				case ERROR_EXPANDING:
    					activity.hideRefreshProgress();
    					break;
    				default:
    					break;
    				}
    			}
    		}
        }
    }
