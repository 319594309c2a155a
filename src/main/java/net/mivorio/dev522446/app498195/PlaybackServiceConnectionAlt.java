/*
 * Connects an Audio72353 to the playback service. It stores the service, updates the controls,
 * pauses the progress display if playback is paused, and matches playlists. When the service has a
 * non-empty list from the same source, the activity adopts it and passes it to the adapter; when
 * the service list is empty or null, the activity's list is sent to the service. An auto start
 * then runs once, and disconnecting clears only the bound flag.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionAlt implements ServiceConnection {

    PlaybackServiceConnectionAlt(Audio72353 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.audioServiceBound = true;
        audio.updatePlaybackControls();
        Audio72353.missingSeekBarFlag();
        if (audio.audioService.getState() == PlaybackState.Paused)
            Audio72353.pauseProgressDisplay(audio);
        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            // A non-empty service list from a different source leaves both lists unchanged.
            if (playlist != null && playlist.size() != 0) {
                if (audio.playlist.hasSameSource(playlist)) {
                    audio.playlist = playlist;
                    audio.audioService.setPlayerType(0);
                    AudioService service = audio.audioService;
                    service.setAutoResume(Audio72353.cacheUpdateFlag());
                    Audio72353.cacheUpdateFlag();
                    // The adapter is pointed at the adopted list so its rows match what the
                    // service plays.
                    PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(playlist);
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setPlayerType(0);
                AudioService service = audio.audioService;
                service.setAutoResume(Audio72353.cacheUpdateFlag());
            }
            Audio72353.cacheUpdateFlag();
            // The first track is played and autoStart is then cleared, so it fires only once per
            // request.
            if (audio.autoStart) {
                Audio72353.playFirstTrack(audio);
                Audio72353.clearAutoStart(audio);
            }
        }
        Audio72353.updateModeIndicators(audio);
    }

    public void onServiceDisconnected(ComponentName componentname) {
        audio.audioServiceBound = false;
    }

    private final Audio72353 audio;
}
