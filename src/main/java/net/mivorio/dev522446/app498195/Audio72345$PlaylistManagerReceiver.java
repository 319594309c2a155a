/*
 * Reacts to the playlist manager's broadcasts for the activity it was built with. A loaded or
 * expanded playlist replaces the activity's playlist and takes the stored shuffle and repeat
 * modes. It is then synced into the audio service and rebound to the list. A failed load starts an
 * expansion from the track resources, and an expansion result or expansion error hides the refresh
 * progress.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72345$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio72345 activity;

	public Audio72345$PlaylistManagerReceiver(Audio72345 act) {
        super();
		activity = act;
    }

	@Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	if ("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the playlist field is replaced, so it tells whether the service held
			// the old playlist or none; in that case the new one is handed to the service further
			// down.
			boolean isPlaying = activity.audioService != null && 
				(activity.audioService.getPlaylist() == null || 
				activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) ;
			    
			// The modes come from preferences, so the user's stored choice overrides whatever the
			// loaded playlist carried.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder shuffleMode = activity.getShuffleMode();
				
			Playlist manageList = Audio72345_PlaylistManager.getCurrentPlaylist();
			if (manageList != null) {
				activity.playlist = manageList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				
				activity.bindListAdapter(activity.getListView());
				
				activity.updateShuffleIndicator(activity.getShuffleMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
	
				// A loaded playlist is saved back right away; the expanded branch leaves this out
				// because the manager was asked to save after expanding.
				activity.savePlaylist();
	
				if (isPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.setPlayerType(0);
				}
				
				activity.refreshSeekBar();
				
				// If the service holds this playlist and is paused, the current time starts
				// blinking again.
				if (activity.audioService != null && activity.isServicePlaying()
						&& activity.audioService.getState() == PlaybackState.Paused) {
					if (activity.progressTimer != null)
						activity.progressTimer.startBlinking();
				}
			}
		} else if ("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			activity.expandPlaylist();
		} else if ("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
			// Nothing to update after saving.
		} else if ("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			boolean isPlaying = activity.audioService != null && 
				(activity.audioService.getPlaylist() == null || 
				activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) ;
			
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder shuffleMode = activity.getShuffleMode();
				
			Playlist manageList = Audio72345_PlaylistManager.getCurrentPlaylist();
			if (manageList != null) {
				activity.playlist = manageList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				
				activity.bindListAdapter(activity.getListView());
				
				activity.updateShuffleIndicator(activity.getShuffleMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
	
				if (isPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.setPlayerType(0);
				}
			}
			
			// Progress is hidden even when the manager had no playlist to hand over.
			activity.hideRefreshProgress();
		} else if ("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusString = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// The STATUS extra must name a PlaylistStatus constant; only ERROR_EXPANDING leads
				// to a UI change.
				PlaylistStatus status = PlaylistStatus.valueOf(statusString);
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
