/*
 * Connection callback that stores the bound audio service on the Audio72277 screen and reconciles
 * the two playlists. On connect it stores the service and sets the connected flag, refreshes the
 * seek bar, and starts the time blink if the service is paused. It then gives an empty service the
 * screen's playlist, or adopts the service's playlist when both come from the same source, and
 * plays the first row if a restore is pending. On disconnect only the connected flag is cleared;
 * audioService keeps its last value.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps the bound audio service and reconciles its playlist with the one this screen shows.
 */
final class Audio72277AudioConnection implements ServiceConnection {
    final Audio72277 player;

    Audio72277AudioConnection(Audio72277 audio72277) {
        player = audio72277;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioService = (AudioService) ((ServiceBinder) service).getService();
        player.serviceConnected = true;
        player.updateSeekBar();
        Audio72277.missingSeekBarFlag();
        // A paused service starts the blink of the current time; playing or stopped states leave
        // it alone here.
        if (player.audioService.getState() == PlaybackState.Paused) {
            player.startTimeBlink();
        }
        if (player.playlist != null && player.audioService != null) {
            Playlist servicePlaylist = player.audioService.getPlaylist();
            // An empty service takes this screen's playlist; a service holding the same source
            // hands its own instance to the screen.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.setPlayerType(0);
                player.audioService.setAutoResume(Audio72277.cacheUpdateFlag());
            } else if (player.playlist.hasSameSource(servicePlaylist)) {
                player.playlist = servicePlaylist;
                player.audioService.setPlayerType(0);
                player.audioService.setAutoResume(Audio72277.cacheUpdateFlag());
                PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // The pending restore runs only when the screen has a playlist, and is cleared after
            // playTrack so it fires once.
            if (player.pendingSelectionRestore) {
                player.playTrack(0);
                player.pendingSelectionRestore = false;
            }
        }
        player.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.serviceConnected = false;
    }
}
