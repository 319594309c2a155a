package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Audio service connection callback.
 * Takes the AudioService from the binder and syncs the playlist
 * between Audio72365 and the service.
 */
final class AudioServiceConnection implements ServiceConnection {
	final Audio72365 audio;

	AudioServiceConnection(Audio72365 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder is cast to ServiceBinder, so any other binder type throws ClassCastException.
		audio.audioService = (AudioService)(((ServiceBinder) binder).getService());
		audio.serviceConnected = true;
		audio.updateSeekBar();
		Audio72365.refreshSeekUpdater();
		// A paused service restores the paused playback controls in the UI.
		if (audio.audioService.getState() == PlaybackState.Paused) {
			Audio72365.resumePlaybackUi(audio);
		}
		if (audio.playlist != null && audio.audioService != null) {
			Playlist servicePlaylist = audio.audioService.getPlaylist();
			// An empty or missing service playlist receives the local playlist.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				// Service has empty playlist - push local playlist to service
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.setStartPosition(0);
				audio.audioService.setTrackIndex(Audio72365.getSavedTrackIndex());
			} else if (audio.playlist.matches(servicePlaylist)) {
				// Service has this playlist - adopt it
				audio.playlist = servicePlaylist;
				audio.audioService.setStartPosition(0);
				audio.audioService.setTrackIndex(Audio72365.getSavedTrackIndex());
				Audio72365.getSavedTrackIndex();
				PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			Audio72365.getSavedTrackIndex();
			// A pending sync pushes the playlist and then starts any waiting auto-play, in that
			// order.
			if (audio.needsPlaylistSync) {
				Audio72365.syncPlaylistToService(audio);
				Audio72365.startPendingAutoPlay(audio);
			}
		}
		Audio72365.finishServiceConnect(audio);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Only the flag is cleared; audioService keeps its last reference.
		audio.serviceConnected = false;
	}
}
