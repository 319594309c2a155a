package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On binding, stores the audio service and makes the service's playlist and this activity's
 * playlist agree.
 */
final class AudioServiceConnection7 implements ServiceConnection {
    final Audio72344 audio;

    AudioServiceConnection7(Audio72344 owner) {
        audio = owner;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder; any other binder makes this cast throw
        // ClassCastException.
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.refreshSeekBar();
        // A service that is already paused starts the time display blinking, as it does while
        // paused.
        if (audio.audioService.getState() == PlaybackState.Paused) {
            audio.progressFader.startBlinking();
        }
        if (audio.playlist != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // A service with no playlist or an empty one gets this activity's playlist; one with
            // the same source lends its playlist to the list.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setPlayerType(0);
                audio.audioService.setAutoResume(false);
            } else if (audio.playlist.hasSameSource(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.setPlayerType(0);
                audio.audioService.setAutoResume(false);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // A pending sync restarts from the first track once bound; the flag is cleared so a
            // later rebind does not restart it.
            if (audio.playlistNeedsSync) {
                audio.playTrack(0);
                audio.playlistNeedsSync = false;
            }
        }
        // Runs on every connection, with or without a playlist.
        audio.updateShuffleIndicator(audio.currentPlaylistMode());
        audio.updateRepeatIndicator(audio.currentRepeatMode());
    }

    public void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared; audioService keeps the last service reference.
        audio.serviceBound = false;
    }
}
