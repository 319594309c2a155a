/*
 * Handles playlist manager broadcasts for the activity. A loaded or expanded playlist is read from
 * the manager's static current playlist and given the saved repeat and shuffle modes. It is then
 * handed to the playback service, shown in the list, and the mode indicators are updated. A failed
 * load starts an expansion instead. The service's playlist is replaced only if, before the swap,
 * the service existed and had either no playlist or the same one as the activity.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72354$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio72354 activity;

	public Audio72354$PlaylistManagerReceiver(Audio72354 paramAudio72354)
	{
		this.activity = paramAudio72354;
	}

	public void onReceive(Context paramContext, Intent paramIntent)
	{
		// Starts true and is cleared below when the service is missing or plays a different
		// playlist; the check uses the activity's old playlist, before it is replaced.
		boolean wasPlaying = true;
		String str1 = paramIntent.getAction();
		if ("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(str1)) {
			if((activity.audioService == null) || ((activity.audioService.getPlaylist() != null) && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
				wasPlaying = false;
			}

			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			// A null result means the manager holds no playlist, and then nothing on screen
			// changes.
			Playlist playlist = Audio72354_PlaylistManager.getCurrentPlaylist();
			if(playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				Audio72354.applyPlaylist(activity, activity.playlist);
				Audio72354.refreshList(activity, activity.getListView());
				Audio72354.updateModeIndicators(activity);
				// Loaded playlists are saved again; the expanded branch below does not save, since
				// expandPlaylist already asks the manager to save after expanding.
				activity.savePlaylist();
				if(wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.setPlayerType(0);
				}

				Audio72354.seekBarRefreshFlag();
				activity.updateSeekBar();
				Audio72354.missingSeekBarFlag();
				// A paused player keeps the current time blinking after the seek bar refresh.
				if((activity.audioService != null) && activity.isPlayingPlaylist() && activity.audioService.getState() == PlaybackState.Paused) {
					Audio72354.pauseProgressDisplay(activity);
				}

				Audio72354.cacheUpdateFlag();
			}
		} else if("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(str1)) {
			// No stored playlist could be loaded, so one is rebuilt from the resource arrays.
			activity.expandPlaylist();
		} else if("net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(str1)) {
			if((activity.audioService == null) || ((activity.audioService.getPlaylist() != null) && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
				wasPlaying = false;
			}

			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			Playlist playlist = Audio72354_PlaylistManager.getCurrentPlaylist();
			if(playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				Audio72354.applyPlaylist(activity, activity.playlist);
				Audio72354.refreshList(activity, activity.getListView());
				Audio72354.updateModeIndicators(activity);
				if(wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.setPlayerType(0);
				}

				Audio72354.cacheUpdateFlag();
			}

			// The refresh spinner stops whether or not a playlist came back.
			activity.hideRefreshProgress();
		} else if(!"net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(str1)
				&& "net.mivorio.dev522446.app498195.Audio72354.PlaylistManager.broadcast.ERROR".equals(str1)) {
			String str = paramIntent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
			if(str != null) {
				// valueOf throws if the status extra names no PlaylistStatus constant; only an
				// expansion error is acted on, by stopping the refresh spinner.
				PlaylistStatus status = PlaylistStatus.valueOf(str);
				switch(status) {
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
