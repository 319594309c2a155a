/*
 * Attaches Audio72355 to the playback service. It stores the service, refreshes the seek bar and
 * starts blinking if playback is paused. It then reconciles the activity's playlist with the
 * service's: it adopts the service's playlist when both come from the same source, and hands its
 * own over when the service has none. Finally it plays track 0 if a sync is pending and refreshes
 * the shuffle and repeat indicators.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the playback service for {@link Audio72355}.
 */
final class PlaybackServiceConnection9 implements ServiceConnection {
    final Audio72355 audio;

    PlaybackServiceConnection9(Audio72355 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder b) {
        // The binder must be a ServiceBinder holding an AudioService, otherwise this cast throws.
        audio.audioService = (AudioService) ((ServiceBinder) b).getService();
        // serviceConnected is set before updateSeekBar so the seek bar update sees a connected
        // service.
        audio.serviceConnected = true;
        audio.updateSeekBar();
        Audio72355.missingSeekBarFlag();

        // A paused service makes the time display blink, as the receiver does on a pause.
        if (audio.audioService.getState() == PlaybackState.Paused)
            audio.positionTimer.startBlinking();

        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            // A null or empty service playlist falls to the else branch, which gives the service
            // this activity's playlist.
            if (playlist != null && playlist.size() != 0) {
                // Same source: the activity takes the service's playlist object, so both work on
                // one list, and the adapter is pointed at it. If the sources differ, neither side
                // is changed.
                if (audio.playlist.hasSameSource(playlist)) {
                    audio.playlist = playlist;
                    audio.audioService.setPlayerType(0);
                    audio.audioService.setAutoResume(Audio72355.cacheUpdateFlag());
                    Audio72355.cacheUpdateFlag();

                    // Update the list adapter
                    PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();

                    if (adapter != null) {
                        adapter.setPlaylist(playlist);
                    }
                }
            } else {
                // The service receives the activity's playlist, player type 0 and the auto-resume
                // flag, in that order.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setPlayerType(0);
                audio.audioService.setAutoResume(Audio72355.cacheUpdateFlag());
            }

            Audio72355.cacheUpdateFlag();

            // A pending sync plays track 0 once the playlist is in place, and is then cleared.
            if (audio.pendingPlaylistSync) {
                audio.playTrack(0);
                audio.pendingPlaylistSync = false;
            }
        }

        // Indicators are refreshed on every connect, whichever playlist branch was taken,
        // including when the activity has no playlist.
        audio.updateShuffleIndicator(audio.getShuffleMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its reference.
        audio.serviceConnected = false;
    }
}
