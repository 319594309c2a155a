package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds Audio72301 to the playback service and reconciles the two playlists.
 */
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
        Audio72301.access$3900();
        // A paused service is reflected in this screen right after binding.
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio72301.access$6400(activity);
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by this screen's playlist, starting
            // at index 0.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.setCurrentIndex(0);
                activity.audioService.setClientTag(Audio72301.access$4600());
            } else if (activity.playlist.shouldReplaceWith(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.setCurrentIndex(0);
                activity.audioService.setClientTag(Audio72301.access$4600());
                Audio72301.access$4600();
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio72301.access$4600();
            // A pending sync runs only after the playlists have been reconciled.
            if (activity.playlistNeedsSync) {
                Audio72301.access$7200(activity);
                Audio72301.access$7300(activity);
            }
        }
        Audio72301.access$6700(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName classname) {
        activity.serviceBound = false;
    }
}
