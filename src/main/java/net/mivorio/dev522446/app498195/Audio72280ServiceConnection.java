/*
 * Connects Audio72280 to the playback service once it is bound: it stores the service, refreshes
 * the seek bar, starts the time blink if playback is paused, and reconciles playlists. An empty
 * service adopts this screen's playlist. A service already holding a playlist from the same source
 * replaces both the screen's and the adapter's playlist, while one from another source is left
 * alone. A pending restore then plays track 0, and the mode indicators are refreshed in every
 * case. Disconnect only clears the bound flag.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio72280ServiceConnection implements ServiceConnection {
    final Audio72280 player;

    Audio72280ServiceConnection(Audio72280 audio72280) {
        player = audio72280;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioService = (AudioService) ((ServiceBinder) service).getService();
        player.serviceBound = true;
        player.updateSeekBar();
        Audio72280.missingSeekBarFlag();
        if (player.audioService.getState() == PlaybackState.Paused) {
            player.progressTimer.startBlinking();
        }
        if (player.playlist != null && player.audioService != null) {
            Playlist servicePlaylist = player.audioService.getPlaylist();
            // An empty service is handed this screen's playlist.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.setPlayerType(0);
                player.audioService.setAutoResume(Audio72280.cacheUpdateFlag());
            } else {
                // When the sources differ, neither the playlist nor the player type is changed, so
                // the service keeps its own list.
                if (player.playlist.hasSameSource(servicePlaylist)) {
                    player.playlist = servicePlaylist;
                    player.audioService.setPlayerType(0);
                    player.audioService.setAutoResume(Audio72280.cacheUpdateFlag());
                    Audio72280.cacheUpdateFlag();
                    PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            Audio72280.cacheUpdateFlag();
            // A pending auto-start plays the first track now that the service is bound.
            if (player.pendingRestore) {
                player.playTrack(0);
                // Clearing the flag means the auto-start fires only once per pending request.
                player.pendingRestore = false;
            }
        }
        player.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.serviceBound = false;
    }
}
