/*
 * Applies playlist manager results to the activity. On a loaded or expanded playlist it replaces
 * activity.playlist and copies over the saved repeat mode and play order. Unless the audio service
 * is playing a different playlist, the new playlist goes to the service with its current track
 * index and playback state carried over. It then rebinds the list adapter and refreshes the mode
 * icons; a loaded playlist is also saved and the seek bar updated. A playlist that could not be
 * loaded triggers an expansion from resources, and expansion results or expansion errors hide the
 * refresh indicator.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72302$PlaylistManagerReceiver extends BroadcastReceiver {

	/**
	 * Activity whose playlist, services and views every branch reads and writes.
	 */
	final Audio72302 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        	// Record whether the audio service was playing the current playlist
			boolean servicePlaylistCopied = activity.audioService != null && (activity.audioService.getPlaylist() == null || 
					activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

        	// Get the current play order and repeat mode
        	RepeatMode repeatMode = activity.getRepeatMode();
        	// The copied flag above and both modes are read before activity.playlist is replaced
        	// below, so the flag describes the old playlist; a service with no playlist also
        	// counts as copied.
        	PlayOrder playOrder = activity.getPlaylistMode();
        	
        	// Get the loaded playlist
        	Playlist loadedPlaylist = Audio72302_PlaylistManager.getCurrentPlaylist();
	        // A null result changes nothing in this branch.
	        if (loadedPlaylist != null) {
		        activity.playlist = loadedPlaylist;
                
                // Set the play order and repeat mode
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                
		        if (activity.audioService != null && loadedPlaylist != null) {
		        	// The audio service is left alone when it plays a different playlist
		        	boolean updateService = true;
        			// Four outcomes: a service without a playlist receives the loaded one; an
        			// equal playlist only has its playback state copied before being handed over;
        			// the same playlist in another form has its current track found again first;
        			// any other playlist leaves the service untouched.
        			Playlist servicePlaylist = activity.audioService.getPlaylist();
        			if (servicePlaylist != null) {
        				Playlist.prepareComparison();
        				if (!servicePlaylist.isEqualTo(activity.playlist)) {
				            if (servicePlaylist.isSamePlaylist(loadedPlaylist)) {
			    		    	boolean foundPosition = false;
				            	// The service's index is kept only if the item at that index is
				            	// the service's current track. For example, index 3 holding the
				            	// playing track keeps 3. Otherwise the loaded playlist is searched
				            	// by item and then by URI, and -1 means not found.
				            	int currentPosition = servicePlaylist.getCurrentIndex();
				            	if (currentPosition != -1) {
				            		AudioItem item = servicePlaylist.getItem(currentPosition);
				            		if (!AudioItem.isSameTrack(item, activity.audioService.getCurrentItem())) {
			    		    			currentPosition = -1;						            	
				            		} else {
			    		    	    	foundPosition = true;
				            		}
				            	}
				            	if (!foundPosition) {
					            	AudioItem currentTrack = activity.audioService.getCurrentItem();
			    		    		if (currentTrack != null) {
			    		    			// See where the current track is in the loaded playlist
			    		    			currentPosition = loadedPlaylist.indexOf(currentTrack);
			    		    			if (currentPosition == -1) {
				    		    			currentPosition = loadedPlaylist.indexOfUri(currentTrack.getUri()); 
			    		    			}
			    		    		}
				            	}
			    		    	// isValidIndex rejects -1, so when the track is not found the
			    		    	// loaded playlist keeps its own current index.
			    		    	if (loadedPlaylist.isValidIndex(currentPosition)) {
			    		    		loadedPlaylist.setCurrentIndex(currentPosition);
			    		    	}
				            } else {
				            	// A different playlist in the service stays as it is, so playback
				            	// is not switched by a reload.
				            	updateService = false;
				            }
						}
        				if (updateService) {
	            			// The playback state is copied whether or not the current index moved.
	            			loadedPlaylist.setPlaybackState(activity.audioService.getState());
        				}
        			}
        			// When the service had no playlist, updateService stays true, so it receives
        			// the loaded playlist here.
        			if (updateService) {
						activity.audioService.setPlaylist(loadedPlaylist);
				        activity.audioService.setPlayerType(0);
        			}
        		}
	        	
        		// Rebinds the adapter to the new playlist, restores the saved scroll position and
        		// starts a cache sync.
        		activity.restoreListViewState(activity.getListView());
            	
            	activity.updateShuffleIcon(activity.getPlaylistMode());
            	activity.updateRepeatIcon(activity.getRepeatMode());
            	
            	// Immediately save the playlist
            	activity.savePlaylistToFile();
                    			
       		    // Runs regardless of updateService; activity.playlist is the loaded object at this
       		    // point, so the service ends up on it whenever it held no playlist or the old one.
       		    if (servicePlaylistCopied) {
   	                // Use the condensed playlist in the audio service
   	                activity.audioService.setPlaylist(activity.playlist);
   	                activity.audioService.setPlayerType(0);
       		    }
       		    activity.updateSeekBar();
            	// A paused service on this playlist makes the current time blink again after the
            	// reload.
            	if (activity.isPlayingPlaylist()) {
	        		if (activity.audioService != null) {
		                if (activity.audioService.getState() == PlaybackState.Paused) {
							if (activity.progressUpdater != null) {
								activity.progressUpdater.startBlinking();
							}
		                }
	        		}
	       		}
	        }
		} else if ("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
	        // With no saved playlist to load, the playlist is rebuilt from the resource arrays
	        // instead; its result comes back as PLAYLIST_EXPANDED.
	        activity.expandPlaylist();
		} else if ("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {

        	// Record whether the audio service was playing the current playlist
			boolean servicePlaylistCopied = activity.audioService != null && (activity.audioService.getPlaylist() == null || 
					activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

        	// Get the current play order and repeat mode
        	RepeatMode repeatMode = activity.getRepeatMode();
        	// This branch mirrors the loaded case, but it does not save here (the expand request
        	// already asks the manager to save after expanding) and does not update the seek bar.
        	PlayOrder playOrder = activity.getPlaylistMode();
        	
        	// Get the expanded playlist
        	Playlist loadedPlaylist = Audio72302_PlaylistManager.getCurrentPlaylist();
	        // When the expanded playlist is null, only the refresh indicator is hidden.
	        if (loadedPlaylist != null) {
		        activity.playlist = loadedPlaylist;
                
                // Set the play order and repeat mode
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                
		        if (activity.audioService != null && loadedPlaylist != null) {
		        	// The audio service is left alone when it plays a different playlist
		        	boolean updateService = true;
        			Playlist servicePlaylist = activity.audioService.getPlaylist();
        			if (servicePlaylist != null) {
        				Playlist.prepareComparison();
        				if (!servicePlaylist.isEqualTo(activity.playlist)) {
				            if (servicePlaylist.isSamePlaylist(loadedPlaylist)) {
			    		    	boolean foundPosition = false;
				            	int currentPosition = servicePlaylist.getCurrentIndex();
				            	if (currentPosition != -1) {
				            		AudioItem item = servicePlaylist.getItem(currentPosition);
				            		if (!AudioItem.isSameTrack(item, activity.audioService.getCurrentItem())) {
			    		    			currentPosition = -1;						            	
				            		} else {
			    		    	    	foundPosition = true;
				            		}
				            	}
				            	if (!foundPosition) {
					            	AudioItem currentTrack = activity.audioService.getCurrentItem();
			    		    		if (currentTrack != null) {
			    		    			// See where the current track is in the expanded playlist
			    		    			currentPosition = loadedPlaylist.indexOf(currentTrack);
			    		    			if (currentPosition == -1) {
				    		    			currentPosition = loadedPlaylist.indexOfUri(currentTrack.getUri()); 
			    		    			}
			    		    		}
				            	}
			    		    	if (loadedPlaylist.isValidIndex(currentPosition)) {
			    		    		loadedPlaylist.setCurrentIndex(currentPosition);
			    		    	}
				            } else {
				            	updateService = false;
				            }
						}
        				if (updateService) {
	            			loadedPlaylist.setPlaybackState(activity.audioService.getState());
        				}
        			}
        			if (updateService) {
						activity.audioService.setPlaylist(loadedPlaylist);
				        activity.audioService.setPlayerType(0);
        			}
        		}
	        	
        		activity.restoreListViewState(activity.getListView());
            	
            	activity.updateShuffleIcon(activity.getPlaylistMode());
            	activity.updateRepeatIcon(activity.getRepeatMode());
            	
       		    if (servicePlaylistCopied) {
   	                // Use the condensed playlist in the audio service
   	                activity.audioService.setPlaylist(activity.playlist);
   	                activity.audioService.setPlayerType(0);
       		    }
	        }
            // Hide the refresh indicator
            activity.hideRefreshIndicator();
		} else if (!"net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.ERROR".equals(action)) {
        	// PLAYLIST_SAVED takes no action; only ERROR broadcasts reach this status check.
        	String statusText = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
        	PlaylistStatus status = null;
        	if (statusText != null) {
        		// An unknown status name makes valueOf throw IllegalArgumentException.
        		status = PlaylistStatus.valueOf(statusText);
        	}
        	if (status != null) {
	        	switch (status) {
					// Only a failed expansion needs the refresh indicator hidden; other error
					// statuses are ignored here.
					case ERROR_EXPANDING: {
			            // Hide the refresh indicator
			            activity.hideRefreshIndicator();
			            break;
					}
					default: {
						break;
					}
	        	}
        	}
	    }
		return;
	}

	/**
	 * Holds the activity so each broadcast can update its fields directly.
	 */
	public Audio72302$PlaylistManagerReceiver(Audio72302 audio72302) {
		super();
		activity = audio72302;
	}
}
