/*
 * Binds Audio72283 to the playback service: it stores the service, refreshes the seek bar, starts
 * the time blink when playback is paused, and then settles which playlist wins. If the service is
 * empty it takes this screen's playlist. If it holds one from the same source, that playlist
 * replaces the screen's and the adapter's, and one from another source is left as it is. A pending
 * list refresh then plays track 0, and the mode icons are updated in every case. Disconnect only
 * clears the bound flag.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio72283ServiceConnection implements ServiceConnection {
    final Audio72283 player;

    Audio72283ServiceConnection(Audio72283 audio72283) {
        player = audio72283;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioService = (AudioService) ((ServiceBinder) service).getService();
        player.serviceBound = true;
        player.refreshSeekBar();
        Audio72283.missingSeekBarFlag();
        if (player.audioService.getState() == PlaybackState.Paused) {
            player.startTimeBlink();
        }
        if (player.playlist != null && player.audioService != null) {
            Playlist servicePlaylist = player.audioService.getPlaylist();
            // An empty service is handed this screen's playlist, starting at index 0.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.setPlayerType(0);
                player.audioService.setAutoResume(Audio72283.cacheUpdateFlag());
            } else {
                // With a different source, the screen's playlist and the service's player type
                // stay as they were.
                if (player.playlist.hasSameSource(servicePlaylist)) {
                    player.playlist = servicePlaylist;
                    player.audioService.setPlayerType(0);
                    player.audioService.setAutoResume(Audio72283.cacheUpdateFlag());
                    Audio72283.cacheUpdateFlag();
                    PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            Audio72283.cacheUpdateFlag();
            // Playback starts only after the playlist is settled above, so index 0 refers to the
            // playlist the service now holds.
            if (player.needsListRefresh) {
                player.playFromList(0);
                // The flag is cleared so this start happens only once per request.
                player.needsListRefresh = false;
            }
        }
        player.updateModeIcons();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.serviceBound = false;
    }
}
