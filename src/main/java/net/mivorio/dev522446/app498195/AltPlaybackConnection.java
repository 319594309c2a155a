/*
 * Connection to the playback service that, once bound, reconciles the activity's playlist with the
 * one the service holds. A missing or empty service playlist is replaced by the activity's. A
 * service playlist from the same source is adopted by the activity and its list adapter. Any other
 * playlist is left untouched. A pending auto-start then plays the first track, and mode indicators
 * are refreshed whether or not the activity has a playlist.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlaybackConnection implements ServiceConnection {
    final Audio72349 activity;

    AltPlaybackConnection(Audio72349 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder binder) {
        activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
        activity.audioServiceBound = true;
        activity.onAudioServiceBound();
        Audio72349.missingSeekBarFlag();
        // A service that is already paused gets the paused progress display at once, before any
        // playlist handling.
        if (activity.audioService.getState() == PlaybackState.Paused)
            Audio72349.pauseProgressDisplay(activity);
        if (activity.playlist != null && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72349.cacheUpdateFlag());
            } else if (activity.playlist.hasSameSource(playlist)) {
                // Taking the service's instance leaves the activity, its adapter and the service
                // sharing one playlist object.
                activity.playlist = playlist;
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72349.cacheUpdateFlag());
                Audio72349.cacheUpdateFlag();
                PlaylistAdapter adapter = (PlaylistAdapter) activity
                        .getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }
            Audio72349.cacheUpdateFlag();
            if (activity.autoStartPending) {
                Audio72349.playFirstTrack(activity);
                Audio72349.clearAutoStart(activity);
            }
        }
        Audio72349.updateModeIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService still holds its last reference.
        activity.audioServiceBound = false;
    }
}
