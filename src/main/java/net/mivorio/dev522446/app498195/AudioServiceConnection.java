/*
 * Binds the audio screen to its playback service. On connect it stores the service, refreshes the
 * seek bar and, when both sides have a playlist, decides which playlist the two share, then syncs
 * the shuffle and repeat indicators. On disconnect it only clears the connected flag and keeps the
 * service reference.
 */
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
        // The binder must be a ServiceBinder whose service is an AudioService; any other binder
        // fails this cast with a ClassCastException.
        audio.audioService = ((AudioService) ((ServiceBinder) localIBinder).getService());
        audio.serviceConnected = true;
        audio.updateSeekBar();
        Audio72219.missingSeekBarFlag();
        // A service that is already paused starts the time display blinking.
        if (audio.audioService.getState() == PlaybackState.Paused) {
            audio.progressTimer.startBlinking();
        }
        if ((audio.playlist != null) && (audio.audioService != null)) {
            Playlist localPlaylist = audio.audioService.getPlaylist();
            // If the service has no playlist or an empty one, the screen's playlist is given to
            // the service.
            if ((localPlaylist == null) || (localPlaylist.size() == 0)) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setPlayerType(0);
                AudioService localAudioService1 = audio.audioService;
                localAudioService1.setAutoResume(Audio72219.cacheUpdateFlag());
            } else {
                // When the playlists come from the same source, the screen takes over the
                // service's playlist object and points the list adapter at it, so both sides work
                // on one instance; with a different source neither side changes.
                if (audio.playlist.hasSameSource(localPlaylist)) {
                    audio.playlist = localPlaylist;
                    audio.audioService.setPlayerType(0);
                    AudioService localAudioService2 = audio.audioService;
                    localAudioService2.setAutoResume(Audio72219.cacheUpdateFlag());
                    Audio72219.cacheUpdateFlag();
                    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter) audio.getListAdapter();
                    if (localPlaylistAdapter != null) {
                        localPlaylistAdapter.setPlaylist(localPlaylist);
                    }
                }
            }
            Audio72219.cacheUpdateFlag();
            // When pendingSync is set, track 0 is played now and the flag is cleared so a later
            // connect does not play again.
            if (audio.pendingSync) {
                audio.playTrack(0);
                audio.pendingSync = false;
            }
        }
        audio.updateShuffleIndicator(audio.getShuffleMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        audio.serviceConnected = false;
    }
}
