/*
 * Once the playback service is bound, this aligns the activity's playlist with the service's. A
 * null or empty service playlist gets the activity's. A service playlist with the same source
 * replaces the activity's and is pushed into the list adapter. A different playlist is left alone.
 * A pending auto-start then plays the first track. Mode indicators are updated at the end even
 * when the activity has no playlist.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackConnection implements ServiceConnection {
    final Audio72347 activity;

    PlaybackConnection(Audio72347 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder binder) {
        activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
        activity.audioServiceBound = true;
        activity.onAudioServiceBound();
        Audio72347.missingSeekBarFlag();
        // A paused service immediately gets the paused progress display, before the playlist is
        // examined.
        if (activity.audioService.getState() == PlaybackState.Paused)
            Audio72347.pauseProgressDisplay(activity);
        if (activity.playlist != null && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72347.cacheUpdateFlag());
            } else if (activity.playlist.hasSameSource(playlist)) {
                // Adopting the service's object keeps the activity, its adapter and the service on
                // a single playlist.
                activity.playlist = playlist;
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72347.cacheUpdateFlag());
                Audio72347.cacheUpdateFlag();
                PlaylistAdapter adapter = (PlaylistAdapter) activity
                        .getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }
            Audio72347.cacheUpdateFlag();
            if (activity.autoStartPending) {
                Audio72347.playFirstTrack(activity);
                Audio72347.clearAutoStart(activity);
            }
        }
        Audio72347.updateModeIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag is cleared; the audioService reference is kept.
        activity.audioServiceBound = false;
    }
}
