/*
 * Reacts to the playlist manager's broadcasts on behalf of the audio activity. A loaded or
 * expanded playlist is taken from the manager's static current-playlist slot, given the saved
 * repeat and play-order settings, handed to syncServicePlaylist and bound to the list. A
 * not-loaded result starts an expansion, and both a finished expansion and an expansion error hide
 * the progress spinner. The check of whether the service already holds the activity's list is made
 * before the activity's playlist field is replaced, so it compares against the old list.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72358$PlaylistManagerReceiver extends BroadcastReceiver {
	
	final Audio72358 activity;

	public Audio72358$PlaylistManagerReceiver(Audio72358 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		if ("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			boolean serviceListIsCurrent = false;
			// True when the service has no playlist or holds the same one as the activity before
			// replacement; with no bound service it stays false.
			if (activity.audioService!=null) {
				serviceListIsCurrent = activity.audioService.getPlaylist()==null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
			}
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			Playlist currentPlaylist = Audio72358_PlaylistManager.getCurrentPlaylist();
			// The manager hands results over through a static slot; an empty slot leaves the
			// activity's playlist and list untouched.
			if (currentPlaylist!=null) {
				activity.playlist = currentPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
	            activity.bindPlaylistAdapter(activity.getListView());
		        activity.updateShuffleIndicator(activity.getPlaylistMode());
		        activity.updateRepeatIndicator(activity.getRepeatMode());
		        // Only the load path saves the playlist back here; the expansion was requested
		        // with SAVE_AFTER_EXPANDING set.
		        activity.savePlaylist();
		        if (serviceListIsCurrent) {
		            // serviceListIsCurrent can be true only when audioService was non-null at the
		            // earlier check, which is what this dereference relies on.
		            activity.audioService.setPlaylist(activity.playlist);
		        	activity.audioService.setPlayerType(0);	
		        }
		        activity.refreshSeekBar();
		        // A paused service that is playing this list gets its blinking time display back
		        // once the list is rebound.
		        if (activity.audioService!=null && activity.isPlayingPlaylist() && activity.audioService.getState()==PlaybackState.Paused) {
		            if (activity.loadingIndicator!=null) {
		                activity.loadingIndicator.startBlinking();
		            }
		        }
			}
	        
		} else if ("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No saved copy could be used, so the playlist is rebuilt from the bundled track
			// resource arrays.
			activity.expandPlaylist();
		} else if ("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean serviceListIsCurrent = false;
			if (activity.audioService!=null) {
				serviceListIsCurrent = activity.audioService.getPlaylist()==null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
			}
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			Playlist currentPlaylist = Audio72358_PlaylistManager.getCurrentPlaylist();
			if (currentPlaylist!=null) {
				activity.playlist = currentPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
	            activity.bindPlaylistAdapter(activity.getListView());
		        activity.updateShuffleIndicator(activity.getPlaylistMode());
		        activity.updateRepeatIndicator(activity.getRepeatMode());
		        if (serviceListIsCurrent) {
		            activity.audioService.setPlaylist(activity.playlist);
		        	activity.audioService.setPlayerType(0);	
		        }
			}
	        // Hidden even when the slot is empty, ending the progress that expandPlaylist started.
	        activity.hideProgressAction();
		} else if ("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("net.mivorio.dev522446.app498195.Audio72358.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusValue = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
			if (statusValue!=null) {
				// STATUS must name a PlaylistStatus constant or valueOf throws; only
				// ERROR_EXPANDING leads to an action, hiding the spinner.
				PlaylistStatus status = PlaylistStatus.valueOf(statusValue);
				switch (status) {
				case ERROR_EXPANDING:
					activity.hideProgressAction();
					break;
				default:
					break;
				}
			}
		}

	}


}
