/*
 * Applies playlist-manager results to the owning activity. A loaded or expanded playlist replaces
 * the activity's playlist, takes over the user's stored repeat and play-order choices, is merged
 * with what the service is playing, and is redrawn. A failed load starts an expansion instead, and
 * an expansion error stops the refresh spinner. Only the loaded case saves the playlist again and
 * refreshes the seek bar and pause blink.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72303$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio72303 activity;

	public Audio72303$PlaylistManagerReceiver(Audio72303 audio72303) {
		this.activity = audio72303;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Decided before the playlist is replaced: true when the service has no playlist or is
			// playing this one, in which case the new playlist is handed to it below.
			boolean wasPlaying = activity.audioService != null && (
					activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// The stored modes are copied onto the loaded playlist, which would otherwise keep
			// whatever modes it was loaded with.
			RepeatMode saveRepeatMode = activity.getRepeatMode();
			PlayOrder saveShuffleMode = activity.getPlayOrder();
			// A null result means there is nothing to apply, and the broadcast is ignored.
			Playlist loadedPlaylist = Audio72303_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(saveRepeatMode);
				activity.playlist.setPlayOrder(saveShuffleMode);
				activity.mergePlaylist(activity.playlist);
				activity.updateList(activity.getListView());
				activity.updateModeIndicators();
				// Writes the playlist back through the manager's save action; the expanded branch
				// skips this because expandPlaylist already asks for saving after expanding.
				activity.savePlaylist();
				if (wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.setPlayerType(0);
				}
				Audio72303.isSeekBarEnabled();
				activity.updateSeekBar();
				Audio72303.isSeekBarFallbackEnabled();
				if (activity.audioService != null && activity.isPlayingFromPlaylist() && activity.audioService.getState() == PlaybackState.Paused) {
					activity.startTimeBlink();
				}
				Audio72303.isCacheStatusEnabled();
			}
		} else if ("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A failed load falls back to building the playlist afresh through expandPlaylist,
			// which shows the refresh spinner.
			activity.expandPlaylist();
		} else if ("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean wasPlaying = activity.audioService != null && (
					activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode saveRepeatMode = activity.getRepeatMode();
			PlayOrder saveShuffleMode = activity.getPlayOrder();
			Playlist loadedPlaylist = Audio72303_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(saveRepeatMode);
				activity.playlist.setPlayOrder(saveShuffleMode);
				activity.mergePlaylist(activity.playlist);
				activity.updateList(activity.getListView());
				activity.updateModeIndicators();
				if (wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.setPlayerType(0);
				}
				Audio72303.isCacheStatusEnabled();
			}
			// Hidden whether or not a playlist came back, ending the spinner that expandPlaylist
			// started.
			activity.hideRefreshProgress();
		} else if ("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.ERROR".equals(action)) {
			String savedState = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
			// A missing status leaves everything as is; an unknown status name makes valueOf
			// throw.
			if (savedState != null) {
				PlaylistStatus state = PlaylistStatus.valueOf(savedState);
				switch (state) {
				// Only an expansion error has a visible effect here: the refresh spinner is
				// stopped.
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
