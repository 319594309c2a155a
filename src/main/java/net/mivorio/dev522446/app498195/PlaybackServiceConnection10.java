package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On binding, the service takes the playlist from this screen, or this screen adopts the service's
 * playlist when the two match.
 */
final class PlaybackServiceConnection10 implements ServiceConnection {
    final Audio72360 activity;

    PlaybackServiceConnection10(Audio72360 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The service reference must be set first, because refreshSeekBar and the state checks
        // below read it.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.refreshSeekBar();
        Audio72360.refreshPlaybackUi();
        if (activity.audioService.getState() == PlaybackState.Paused)
            Audio72360.refreshPausedState(activity);
        if (activity.playlist != null && activity.audioService != null) {
            Playlist newPlaylist = activity.audioService.getPlaylist();
            // An empty or absent service playlist is replaced by this screen's playlist, starting
            // at track 0.
            if (newPlaylist == null || newPlaylist.getCount() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.selectTrack(0);
                activity.audioService.setPlaybackIndex(Audio72360.getPlaybackIndex());
            } else if (activity.playlist.matches(newPlaylist)) {
                activity.playlist = newPlaylist;
                activity.audioService.selectTrack(0);
                activity.audioService.setPlaybackIndex(Audio72360.getPlaybackIndex());
                Audio72360.getPlaybackIndex();
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(newPlaylist);
            }

            Audio72360.getPlaybackIndex();
            // The saved position and playlist state are restored only after the playlist has been
            // settled above.
            if (activity.restoringPlayback) {
                Audio72360.restorePlaybackPosition(activity);
                Audio72360.restorePlaylistState(activity);
            }
        }

        Audio72360.syncPlaybackState(activity);
    }

    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
