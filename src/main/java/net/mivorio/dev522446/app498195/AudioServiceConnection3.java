/*
 * Connects the activity to the bound audio service. It stores the service, refreshes the seek bar,
 * and starts the progress timer blinking if playback is paused. An empty service playlist receives
 * the activity's playlist; one from the same source replaces the activity's and the adapter's; any
 * other is untouched. A pending autoPlay plays track 0 once, then the shuffle and repeat
 * indicators are refreshed. Disconnect only clears the bound flag.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection {
    final Audio72259 audio;

    AudioServiceConnection3(Audio72259 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder binder) {
        audio.audioService = (AudioService)((ServiceBinder)binder).getService();
        audio.audioServiceBound = true;
        audio.updateSeekBar();
        Audio72259.missingSeekBarFlag();
        if (audio.audioService.getState() == PlaybackState.Paused) {
            // A paused service makes the progress timer blink rather than show a still position.
            audio.progressTimer.startBlinking();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            // An empty service playlist takes the activity's one.
            if (playlist == null || playlist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setPlayerType(0);
                audio.audioService.setAutoResume(Audio72259.cacheUpdateFlag());
            } else if (audio.playlist.hasSameSource(playlist)) {
                // Sharing the service's instance keeps the activity and the service on the same
                // playlist object.
                audio.playlist = playlist;
                audio.audioService.setPlayerType(0);
                audio.audioService.setAutoResume(Audio72259.cacheUpdateFlag());
                Audio72259.cacheUpdateFlag();
                // Null until the list has an adapter, so the swap is skipped in that case.
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)audio.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }
            Audio72259.cacheUpdateFlag();
            if (audio.autoPlay) {
                audio.playTrack(0);
                // Reset so that autoPlay fires only on the first connect that finds a playlist.
                audio.autoPlay = false;
            }
        }
        audio.updateShuffleIndicator(audio.getShuffleMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.audioServiceBound = false;
    }
}
