/*
 * Connects Audio72301 to the AudioService and settles which playlist is used. After storing the
 * service and refreshing the seek bar, a paused player sets the progress timer blinking. The
 * activity's playlist is handed to a service that holds none. When hasSameSource matches, the
 * activity's playlist is instead swapped for the service's, and the list adapter is pointed at
 * that same object. A pending playlistNeedsSync then starts track 0 once.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection2 implements ServiceConnection {
	final Audio72301 activity;

    PlaylistServiceConnection2(Audio72301 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName classname, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        // The binder must be a ServiceBinder wrapping an AudioService, or the casts above throw
        // ClassCastException.
        Audio72301.missingSeekBarFlag();
        if (activity.audioService.getState() == PlaybackState.Paused) {
            activity.progressTimer.startBlinking();
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by this screen's playlist.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72301.cacheUpdateFlag());
            } else if (activity.playlist.hasSameSource(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72301.cacheUpdateFlag());
                Audio72301.cacheUpdateFlag();
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio72301.cacheUpdateFlag();
            if (activity.playlistNeedsSync) {
                // playlistNeedsSync is cleared right after track 0 starts, so a later reconnect
                // does not repeat it.
                activity.playTrack(0);
                activity.playlistNeedsSync = false;
            }
        }
        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName classname) {
        // Disconnect leaves audioService and the playlist as they were; only serviceBound is
        // reset.
        activity.serviceBound = false;
    }
}
