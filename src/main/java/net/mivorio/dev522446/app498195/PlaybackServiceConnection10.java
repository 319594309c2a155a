/*
 * Connects the activity to the audio service and reconciles their playlists. On connect it stores
 * the service, refreshes the seek bar and pauses the progress display if the service is paused. If
 * the service has no playlist, it gives the service the activity's playlist; if both playlists
 * come from the same source, the activity adopts the service's playlist instead. It then runs any
 * pending restore and updates the mode indicators. Disconnect only clears serviceBound.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection10 implements ServiceConnection {
    final Audio72360 activity;

    PlaybackServiceConnection10(Audio72360 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.refreshSeekBar();
        Audio72360.isPositionTraceEnabled();
        if (activity.audioService.getState() == PlaybackState.Paused)
            Audio72360.pauseProgressDisplay(activity);
        if (activity.playlist != null && activity.audioService != null) {
            Playlist newPlaylist = activity.audioService.getPlaylist();
            // A null or empty service playlist is replaced by the activity's own.
            if (newPlaylist == null || newPlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72360.isCacheTraceEnabled());
            } else if (activity.playlist.hasSameSource(newPlaylist)) {
                activity.playlist = newPlaylist;
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72360.isCacheTraceEnabled());
                Audio72360.isCacheTraceEnabled();
                // The cast requires the list adapter to be a PlaylistAdapter.
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(newPlaylist);
            }

            Audio72360.isCacheTraceEnabled();
            // A pending restore plays the first track only after the playlist has been
            // settled above.
            if (activity.restoringPlayback) {
                Audio72360.playFirstTrack(activity);
                Audio72360.clearRestoringPlayback(activity);
            }
        }

        // Runs even when the activity has no playlist.
        Audio72360.updateModeIndicators(activity);
    }

    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
