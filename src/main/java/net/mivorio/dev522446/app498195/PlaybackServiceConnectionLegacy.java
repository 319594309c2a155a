/*
 * Attaches Audio72356 to the playback service. It stores the service and refreshes the seek bar
 * and track display. It starts progress updates if paused, then reconciles playlists as the
 * Audio72355 connection does. A pending sync restores play order and repeat mode, and restoreState
 * runs last on every connect.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the playback service for {@link Audio72356}.
 */
final class PlaybackServiceConnectionLegacy implements ServiceConnection {
    final Audio72356 audio;

    PlaybackServiceConnectionLegacy(Audio72356 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder b) {
        audio.audioService = (AudioService) ((ServiceBinder) b).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        Audio72356.refreshTrackDisplay();

        // Progress updates start only when the service reports Paused.
        if (audio.audioService.getState() == PlaybackState.Paused)
            audio.startProgressUpdates();

        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // Same source: the service's playlist replaces the activity's and is pushed into
                // the adapter; differing sources leave both unchanged.
                if (audio.playlist.hasSameSource(playlist)) {
                    audio.playlist = playlist;
                    audio.audioService.setPlayerType(0);
                    audio.audioService.setAutoResume(Audio72356.getCurrentPlayMode());
                    Audio72356.getCurrentPlayMode();

                    // Update the list adapter
                    PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(playlist);
                    }
                }
            } else {
                // An empty or missing service playlist is replaced by the activity's own.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setPlayerType(0);
                audio.audioService.setAutoResume(Audio72356.getCurrentPlayMode());
            }

            Audio72356.getCurrentPlayMode();

            // With a pending sync, play order is restored before repeat mode; pendingPlaylistSync
            // is not reset on this path.
            if (audio.pendingPlaylistSync) {
                audio.restorePlayOrder();
                audio.restoreRepeatMode();
            }
        }

        // restoreState runs even when the activity has no playlist.
        audio.restoreState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceConnected = false;
    }
}
