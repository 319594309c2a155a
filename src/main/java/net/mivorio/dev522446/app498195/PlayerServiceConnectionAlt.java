/*
 * Binds the activity to the audio service. On connect it stores the service from the binder, marks
 * it connected, refreshes the seek bar and status, reconciles the activity's playlist with the
 * service's, and ends with finishServiceSetup. On disconnect it only lowers the flag.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionAlt implements ServiceConnection {
    private final Audio72359 audio;

    PlayerServiceConnectionAlt(Audio72359 audio) {
        this.audio = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        ServiceBinder binder = (ServiceBinder) serviceBinder;
        audio.audioService = (AudioService) binder.getService();
        audio.serviceConnected = true;
        audio.refreshSeekBar();
        Audio72359.refreshPlaybackStatus();
        if (audio.audioService.getState() == PlaybackState.Paused) {
            audio.showPausedState();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // An absent or empty service playlist gets the activity's playlist pushed in. With a
            // matching source, the activity and its list adapter switch to the service's copy.
            // Otherwise neither playlist changes.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setPlayerType(0);
                audio.audioService.setAutoResume(Audio72359.defaultPlayOrder());
            } else if (audio.playlist.hasSameSource(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.setPlayerType(0);
                audio.audioService.setAutoResume(Audio72359.defaultPlayOrder());
                Audio72359.defaultPlayOrder();
                PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio72359.defaultPlayOrder();
            // The pending selection and sync run only after the playlists are reconciled, so they
            // act on whichever playlist now stands.
            if (audio.needsSync) {
                audio.applyPendingSelection();
                audio.applyPendingSync();
            }
        }
        audio.finishServiceSetup();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared, and audioService keeps its last reference.
        audio.serviceConnected = false;
    }
}
