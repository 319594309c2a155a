package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the audio service and makes it and this screen agree on one playlist.
 */
final class AudioServiceConnection5 implements ServiceConnection {

    private final Audio72306 audio;

    AudioServiceConnection5(final Audio72306 audio) {
        this.audio = audio;
    }

    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        this.audio.audioService = (AudioService)((ServiceBinder)service).getService();
        this.audio.audioServiceBound = true;
        // The service reference and bound flag are set before the connected hook so the hook can
        // use them.
        this.audio.updateSeekBar();

        Audio72306.missingSeekBarFlag();

        // If the service is paused, then make the time display blink
        if (this.audio.audioService.getState() == PlaybackState.Paused) {
            this.audio.progressTimer.startBlinking();
        }

        if (this.audio.playlist != null && this.audio.audioService != null) {
            final Playlist playlist = this.audio.audioService.getPlaylist();
            // A service playlist that is null or empty counts as having none, and the local
            // playlist is handed over instead.
            if (playlist != null && playlist.size() != 0) {
                // If the service holds this playlist with the same tracks, take it over
                if (this.audio.playlist.hasSameSource(playlist)) {
                    // Change the playlist reference
                    this.audio.playlist = playlist;

                    this.audio.audioService.setPlayerType(0);

                    this.audio.audioService.setAutoResume(Audio72306.cacheUpdateFlag());

                    Audio72306.cacheUpdateFlag();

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

                this.audio.audioService.setPlayerType(0);

                this.audio.audioService.setAutoResume(Audio72306.cacheUpdateFlag());
            }

            Audio72306.cacheUpdateFlag();
            // An auto-start requested before the service was bound is done now that the service
            // can be reached.
            if (this.audio.pendingPlaylistSync) {
                // Play the first track
                this.audio.playTrack(0);

                // The request is done
                this.audio.pendingPlaylistSync = false;
            }
        }

        // Show the play order and repeat mode
        this.audio.updateModeIndicators();
    }

    public final void onServiceDisconnected(final ComponentName name) {
        // Only the bound flag is reset; audioService still points at the old service.
        this.audio.audioServiceBound = false;
    }
}
