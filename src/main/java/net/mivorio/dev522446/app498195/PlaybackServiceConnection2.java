/*
 * Binding callbacks for the Audio72299 playback service. On connect it stores the service,
 * refreshes the controls and mode indicators, starts blinking when paused, and reconciles
 * playlists: an empty service playlist receives the screen's playlist, while one from the same
 * source replaces the screen's copy and the adapter's.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {

    final Audio72299 audio;

    PlaybackServiceConnection2(Audio72299 a) {
        audio = a;
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        audio.audioService = (AudioService)((ServiceBinder)service).getService();
        audio.audioServiceBound = true;
        audio.updateControls();
        Audio72299.missingSeekBarFlag();
        // A paused service makes the time display blink on this screen.
        if(audio.audioService.getState() == PlaybackState.Paused)
            audio.progressTimer.startBlinking();
        if(audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            // Either null or size zero counts as empty.
            if(playlist == null || playlist.size() == 0)
            {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setPlayerType(0);
                AudioService audioservice1 = audio.audioService;
                audioservice1.setAutoResume(Audio72299.cacheUpdateFlag());
            } else
            if(audio.playlist.hasSameSource(playlist))
            {
                // Adopts the service's instance, so the screen and the service share one playlist
                // object.
                audio.playlist = playlist;
                audio.audioService.setPlayerType(0);
                AudioService audioservice = audio.audioService;
                audioservice.setAutoResume(Audio72299.cacheUpdateFlag());
                Audio72299.cacheUpdateFlag();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            Audio72299.cacheUpdateFlag();
            // One-shot: the first track plays and the flag is cleared; this is reached only when
            // the screen has a playlist.
            if(audio.playOnConnect)
            {
                audio.playTrack(0);
                audio.playOnConnect = false;
            }
        }
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentname)
    {
        // Only the bound flag is cleared; audioService keeps its last reference.
        audio.audioServiceBound = false;
    }
}
