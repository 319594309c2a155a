package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps the activity's playlist and the audio service in step once the service binds.
 */
final class AudioServiceConnection3 implements ServiceConnection {
    final Audio72259 audio;

    AudioServiceConnection3(Audio72259 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder binder) {
        audio.audioService = (AudioService)((ServiceBinder)binder).getService();
        audio.audioServiceBound = true;
        // Controls are refreshed right after binding so they reflect the service state.
        audio.updateControls();
        Audio72259.access$3900();
        if (audio.audioService.getState() == PlaybackState.Paused) {
            Audio72259.access$6400(audio);
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            // An empty service playlist takes the activity's one, starting at index 0.
            if (playlist == null || playlist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setCurrentIndex(0);
                audio.audioService.applyOptions(Audio72259.access$4600());
            } else if (audio.playlist.needsUpdateFrom(playlist)) {
                audio.playlist = playlist;
                audio.audioService.setCurrentIndex(0);
                audio.audioService.applyOptions(Audio72259.access$4600());
                Audio72259.access$4600();
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)audio.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }
            Audio72259.access$4600();
            // Autoplay runs only when a playlist is present.
            if (audio.autoPlay) {
                Audio72259.access$7200(audio);
                Audio72259.access$7300(audio);
            }
        }
        Audio72259.access$6700(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // Only the bound flag is cleared; the service reference is kept.
        audio.audioServiceBound = false;
    }
}
