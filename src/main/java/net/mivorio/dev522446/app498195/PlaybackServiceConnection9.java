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
        // The binder is cast to ServiceBinder and its service to AudioService; a binder of any
        // other type throws ClassCastException here.
        audio.audioService = (AudioService) ((ServiceBinder) b).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        Audio72355.refreshTrackDisplay();

        // A paused service still has a position to show, so progress updates start although
        // nothing is playing.
        if (audio.audioService.getPlaybackState() == PlaybackState.Paused)
            audio.startProgressUpdates();

        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // The service keeps its own playlist instance when the two match; the activity
                // then adopts that instance so both refer to one object.
                if (audio.playlist.matches(playlist)) {
                    audio.playlist = playlist;
                    audio.audioService.setCurrentIndex(0);
                    audio.audioService.setPlayMode(Audio72355.getCurrentPlayMode());
                    Audio72355.getCurrentPlayMode();

                    // Update the list adapter
                    PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();

                    if (adapter != null) {
                        adapter.setPlaylist(playlist);
                    }
                }
            } else {
                // An empty or absent service playlist is replaced by the activity's playlist,
                // starting at index 0.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setCurrentIndex(0);
                audio.audioService.setPlayMode(Audio72355.getCurrentPlayMode());
            }

            Audio72355.getCurrentPlayMode();

            // Play order and repeat mode are restored only while a sync is pending, after the
            // playlist is in place.
            if (audio.pendingPlaylistSync) {
                audio.restorePlayOrder();
                audio.restoreRepeatMode();
            }
        }

        // Runs whether or not a playlist exists.
        audio.restoreState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceConnected = false;
    }
}
