package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the audio service and makes it and this screen agree on one playlist.
 */
final class AudioServiceConnectionAlt implements ServiceConnection {

    private final Audio72339 audio;

    AudioServiceConnectionAlt(final Audio72339 audio) {
        this.audio = audio;
    }

    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        this.audio.audioService = (AudioService)((ServiceBinder)service).getService();
        this.audio.audioServiceBound = true;
        // The service reference and bound flag are set before the connected hook so the hook can
        // use them.
        this.audio.onAudioServiceConnected();

        Audio72339.refreshControls();

        // If the service is paused, then make the play/pause button show play state
        if (this.audio.audioService.getState() == PlaybackState.Paused) {
            // Update the view to show play state
            this.audio.showPlayState();
        }

        if (this.audio.playlist != null && this.audio.audioService != null) {
            final Playlist playlist = this.audio.audioService.getPlaylist();
            // A service playlist that is null or empty counts as having none, and the local
            // playlist is handed over instead.
            if (playlist != null && playlist.size() != 0) {
                // If the service holds a playlist that differs from this one, take it over
                if (this.audio.playlist.differsFrom(playlist)) {
                    // Change the playlist reference
                    this.audio.playlist = playlist;

                    // After taking over a different playlist, playback starts again from the first
                    // item.
                    this.audio.audioService.setCurrentIndex(0);

                    this.audio.audioService.applyState(Audio72339.syncState());

                    Audio72339.syncState();

                    // Make sure that the adapter is using the new playlist
                    final PlaylistAdapter adapter = (PlaylistAdapter)this.audio.getListAdapter();
                    if (adapter != null) {
                        // Update the adapter's reference
                        adapter.setPlaylist(playlist);
                    }
                }
            } else {
                // The service has no playlist yet, so give it the one held here
                this.audio.audioService.setPlaylist(this.audio.playlist);

                this.audio.audioService.setCurrentIndex(0);

                this.audio.audioService.applyState(Audio72339.syncState());
            }

            Audio72339.syncState();
            // A clear requested before the service was bound is done now that the service can be
            // reached.
            if (this.audio.pendingClear) {
                // Clear the service playlist
                this.audio.clearServicePlaylist();

                // Reset UI states
                this.audio.resetUiState();
            }
        }

        // Any data change should refresh the list
        this.audio.refreshList();
    }

    public final void onServiceDisconnected(final ComponentName name) {
        // Only the bound flag is reset; audioService still points at the old service.
        this.audio.audioServiceBound = false;
    }
}
