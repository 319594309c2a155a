/*
 * Applies the playlist manager's results to the activity. A loaded or expanded playlist is taken
 * from the manager's static current playlist and replaces the activity's playlist. It gets the
 * stored repeat and shuffle modes, is synced into the service and is rebound to the list. A failed
 * load starts an expansion, and a finished or failed expansion removes the progress indicator.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72304$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio72304 activity;

	public Audio72304$PlaylistManagerReceiver(Audio72304 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) { 

		String action = intent.getAction();
		if ("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Worked out before the playlist is replaced. It is false when there is no service,
			// and true when the service has no playlist yet or holds the same playlist as the old
			// activity playlist.
			boolean playingPlaylist = activity.audioService != null
				? (activity.audioService.getPlaylist() != null
					? activity.audioService.getPlaylist().isSamePlaylist(activity.playlist) 
					: true) 
				: false;
			// Modes come from preferences, not from the new playlist, so a reloaded playlist keeps
			// the user's last choices.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Audio72304_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.bindListView(activity.getListView());
				activity.updateModeIcons();
				// Only the loaded path saves again; savePlaylist republishes this playlist to the
				// manager and starts a SAVE.
				activity.savePlaylist();
				// audioService is non-null here because playingPlaylist is false without it.
				if (playingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.setPlayerType(0);
				}
				activity.updateSeekBar();
				// The blinking is restarted for a paused service, since updateSeekBar does not
				// start it.
				if (activity.audioService != null && activity.isPlayingPlaylist()
						&& activity.audioService.getState() == PlaybackState.Paused) {
					activity.startTimeBlink();
				}
			}
		} else if ("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.expandPlaylist();
		} else if ("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean playingPlaylist = activity.audioService != null
				? (activity.audioService.getPlaylist() != null
					? activity.audioService.getPlaylist().isSamePlaylist(activity.playlist) 
					: true) 
				: false;
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Audio72304_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.bindListView(activity.getListView());
				activity.updateModeIcons();
				if (playingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.setPlayerType(0);
				}
			}
			activity.hideProgressAction();
		} else if ("net.mivorio.dev522446.app498195.Audio72304.PlaylistManager.broadcast.ERROR".equals(action)) {
			String playlistStatus = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
			if (playlistStatus != null) {
				// The STATUS extra must name a PlaylistStatus constant; only ERROR_EXPANDING has
				// an effect.
				PlaylistStatus status = PlaylistStatus.valueOf(playlistStatus);
				switch (status) {
				case ERROR_EXPANDING:
					activity.hideProgressAction();
					break;
				}
			}
		}
	}
}
