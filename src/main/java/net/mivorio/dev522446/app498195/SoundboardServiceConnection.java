package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the soundboard service for {@link Audio72342}: stores the service and makes its
 * playlist and the activity's agree.
 */
final class SoundboardServiceConnection implements ServiceConnection {
    final Audio72342 audio;

    SoundboardServiceConnection(Audio72342 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        audio.serviceBound = true;
        // With no playlist of its own, the activity leaves the service as it is.
        if (audio.playlist != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // A service with no playlist gets this one; one with the same tracks lends its own.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setPlayerType(1);
                audio.audioService.setAutoResume(false);
            } else if (audio.playlist.hasSameSource(servicePlaylist)) {
                // The activity and the adapter then use the service's own object, so a change made
                // through either is seen by both.
                audio.playlist = servicePlaylist;
                audio.audioService.setPlayerType(1);
                audio.audioService.setAutoResume(false);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // Checked only after the playlists are matched, and cleared after playing, so one
            // pending request plays the first track once.
            if (audio.playlistSyncPending) {
                Audio72342.playFirstTrack(audio);
                Audio72342.clearPlaylistSyncPending(audio);
            }
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
