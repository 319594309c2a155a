/*
 * Binds an Audio72302 activity to its player service. On connect it stores the service, refreshes
 * the seek bar and starts the time blink when playback is paused. It then reconciles playlists: it
 * adopts the service's playlist if that has the same source as the activity's, or hands the
 * activity's playlist to a service that holds none. A pending needsPlaylistSync then starts track
 * 0 once.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {

    private final Audio72302 activity;

    PlayerServiceConnection(Audio72302 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        activity.audioService = (AudioService) ((ServiceBinder) iBinder).getService();

        activity.isServiceBound = true;
        activity.updateSeekBar();
        Audio72302.missingSeekBarFlag();
        if (activity.audioService.getState() == PlaybackState.Paused) {
            activity.startTimeBlink();
        }

        if (activity.playlist != null && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // A non-empty service playlist from another source is left as it is, and the
                // activity's own playlist is not pushed to the service.
                if (activity.playlist.hasSameSource(playlist)) {
                    activity.playlist = playlist;
                    activity.audioService.setPlayerType(0);
                    activity.audioService.setAutoResume(Audio72302.cacheUpdateFlag());
                    Audio72302.cacheUpdateFlag();
                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(playlist);
                    }
                }
            } else {
                // Reached when the service's playlist is null or empty.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72302.cacheUpdateFlag());
            }

            Audio72302.cacheUpdateFlag();
            // Cleared after playTrack(0), so later connects do not restart from track 0.
            if (activity.needsPlaylistSync) {
                activity.playTrack(0);
                activity.needsPlaylistSync = false;
            }
        }

        // Runs even when the playlist is null, so the mode icons are always refreshed.
        activity.updateModeIcons();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Only the flag is cleared; audioService still holds the old reference.
        activity.isServiceBound = false;
    }
}
