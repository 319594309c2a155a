/*
 * Links the activity to the playback service. On connect it stores the service and refreshes the
 * seek bar and blinking. It then reconciles playlists, either adopting the service's playlist or
 * pushing the activity's own, and finally updates the shuffle and repeat indicators. On disconnect
 * only the connected flag is cleared; audioService stays set.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {

    AudioServiceConnection2(Audio72247 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName classname, IBinder obj) {
        // Assumes the binder is a ServiceBinder wrapping an AudioService; any other binder throws
        // ClassCastException.
        activity.audioService = (AudioService)((ServiceBinder)obj).getService();
        activity.serviceConnected = true;
        activity.updateSeekBar();
        Audio72247.missingSeekBarFlag();

        // A service that was left paused starts the time display blinking.
        if (activity.audioService.getState() == PlaybackState.Paused) {
            activity.progressTimer.startBlinking();
        }

        if (activity.playlist != null && activity.audioService != null) {
            Playlist pl2 = activity.audioService.getPlaylist();
            // Starting at true makes a null service playlist take the same path as an empty one,
            // pushing the activity's playlist to the service.
            boolean looks_empty = true;
            boolean different_ids = true;

            if (pl2 != null) {
                looks_empty = (pl2.size() == 0);
            }

            if (!looks_empty) {
                // If hasSameSource returns false nothing changes; if true, the service's playlist
                // replaces the activity's and the list adapter is switched to it.
                different_ids = activity.playlist.hasSameSource(pl2);
                if (!different_ids) {
                    // nothing to do - skip ahead
                } else {
                    activity.playlist = pl2;
                    activity.audioService.setPlayerType(0);
                    AudioService svc2 = activity.audioService;
                    svc2.setAutoResume(Audio72247.cacheUpdateFlag());
                    Audio72247.cacheUpdateFlag();
                    PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                    if (adapter != null) adapter.setPlaylist(pl2);
                }
            } else {
                // push our playlist to the service
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72247.cacheUpdateFlag());
            }

            Audio72247.cacheUpdateFlag();
            // A pending request is served only after the playlists are settled, by playing track 0
            // once and clearing the flag.
            if (activity.pendingSync) {
                activity.playTrack(0);
                activity.pendingSync = false;
            }
        }

        activity.updateShuffleIndicator(activity.getShuffleMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName classname) {
        activity.serviceConnected = false;
    }

    final Audio72247 activity;
}
