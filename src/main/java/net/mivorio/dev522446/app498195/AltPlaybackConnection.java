package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Same binding logic as the other playback connection, applied to Audio72349.
 */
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
        Audio72349.access$3900();
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
            Audio72349.access$6400(activity);
        if (activity.playlist != null && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.setCurrentIndex(0);
                activity.audioService.setPlaybackOptions(Audio72349.access$4600());
            } else if (activity.playlist.hasSameItems(playlist)) {
                activity.playlist = playlist;
                // The index is reset to 0 even though the service already had this playlist.
                activity.audioService.setCurrentIndex(0);
                activity.audioService.setPlaybackOptions(Audio72349.access$4600());
                Audio72349.access$4600();
                PlaylistAdapter adapter = (PlaylistAdapter) activity
                        .getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }
            Audio72349.access$4600();
            if (activity.autoStartPending) {
                Audio72349.access$7200(activity);
                Audio72349.access$7300(activity);
            }
        }
        Audio72349.access$6700(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.audioServiceBound = false;
    }
}
