/*
 * Handles the playback service binding for an Audio72351. On connect it stores the service,
 * refreshes the controls and matches playlists: a non-empty service list from the same source is
 * adopted, while an empty or missing one receives the activity's list. It then runs a pending auto
 * start once and updates the mode indicators. On disconnect only the bound flag is cleared, and
 * audioService keeps its last value.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection7 implements ServiceConnection {
    PlaybackServiceConnection7(Audio72351 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.audioServiceBound = true;
        audio.updatePlaybackControls();
        Audio72351.missingSeekBarFlag();
        // A service that is already paused makes the progress display pause as well.
        if (audio.audioService.getState() == PlaybackState.Paused)
            Audio72351.pauseProgressDisplay(audio);
        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // The activity takes the service's own playlist object, so the list and the player
                // share one instance. If the source differs, neither side changes.
                if (audio.playlist.hasSameSource(playlist)) {
                    audio.playlist = playlist;
                    audio.audioService.setPlayerType(0);
                    AudioService service = audio.audioService;
                    service.setAutoResume(Audio72351.cacheUpdateFlag());
                    Audio72351.cacheUpdateFlag();
                    PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(playlist);
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setPlayerType(0);
                AudioService service = audio.audioService;
                service.setAutoResume(Audio72351.cacheUpdateFlag());
            }
            Audio72351.cacheUpdateFlag();
            // autoStart is cleared right after the first track starts, so a later reconnect does
            // not restart playback.
            if (audio.autoStart) {
                Audio72351.playFirstTrack(audio);
                Audio72351.clearAutoStart(audio);
            }
        }
        Audio72351.updateModeIndicators(audio);
    }

    public void onServiceDisconnected(ComponentName componentname) {
        audio.audioServiceBound = false;
    }

    private final Audio72351 audio;
}
