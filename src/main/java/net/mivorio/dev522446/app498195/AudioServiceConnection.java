package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
    final Audio72219 audio;

    AudioServiceConnection(Audio72219 audio72219) {
        audio = audio72219;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder localIBinder) {
        // The binder must be a ServiceBinder that wraps an AudioService, or the cast throws.
        audio.audioService = ((AudioService) ((ServiceBinder) localIBinder).getService());
        audio.serviceConnected = true;
        audio.updateSeekBar();
        Audio72219.access$3900();
        // A service that is already paused triggers the access$6400 call.
        if (audio.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio72219.access$6400(audio);
        }
        if ((audio.playlist != null) && (audio.audioService != null)) {
            Playlist localPlaylist = audio.audioService.getPlaylist();
            // If the service has no playlist or an empty one, the screen's playlist is given to
            // the service and playback starts at index 0.
            if ((localPlaylist == null) || (localPlaylist.size() == 0)) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setCurrentIndex(0);
                AudioService localAudioService1 = audio.audioService;
                Audio72219 localAudio722192 = audio;
                localAudioService1.setMode(Audio72219.access$4600());
            } else {
                // When the playlists match, the screen adopts the service's playlist object so
                // that both refer to the same list. A playlist that does not match is left
                // unchanged.
                if (audio.playlist.matches(localPlaylist)) {
                    audio.playlist = localPlaylist;
                    audio.audioService.setCurrentIndex(0);
                    AudioService localAudioService2 = audio.audioService;
                    Audio72219 localAudio722193 = audio;
                    localAudioService2.setMode(Audio72219.access$4600());
                    Audio72219 localAudio722194 = audio;
                    Audio72219.access$4600();
                    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter) audio.getListAdapter();
                    if (localPlaylistAdapter != null) {
                        localPlaylistAdapter.setPlaylist(localPlaylist);
                    }
                }
            }
            Audio72219 localAudio72219 = audio;
            Audio72219.access$4600();
            // A sync that was requested before the service connected is carried out now.
            if (audio.pendingSync) {
                Audio72219.access$7200(audio);
                Audio72219.access$7300(audio);
            }
        }
        Audio72219.access$6700(audio);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared. audioService keeps its reference after the service
        // disconnects.
        audio.serviceConnected = false;
    }
}
