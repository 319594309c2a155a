package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to the playback service and keeps its playlist and the activity's playlist in step.
 */
final class PlaybackServiceConnection3 implements ServiceConnection {
	final Audio72300 activity;

    PlaybackServiceConnection3(Audio72300 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();

        Audio72300.access$3900();

        // A paused service gets its paused state reflected here as soon as the binding completes.
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio72300.access$6400(activity);
        }

        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // An empty or missing service playlist is seeded with this activity's playlist,
            // starting at index 0.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.setCurrentIndex(0);
                activity.audioService.setClientTag(Audio72300.access$4600());
            } else {
                // Otherwise the service playlist wins when shouldReplaceWith says so; the activity
                // and its adapter switch to it and the index resets to 0.
                if (activity.playlist.shouldReplaceWith(servicePlaylist)) {
                    activity.playlist = servicePlaylist;
                    activity.audioService.setCurrentIndex(0);
                    activity.audioService.setClientTag(Audio72300.access$4600());
                    Audio72300.access$4600();

                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }

            Audio72300.access$4600();
            // A pending sync runs only after the playlists have been reconciled above.
            if (activity.playlistNeedsSync) {
                Audio72300.access$7200(activity);
                Audio72300.access$7300(activity);
            }
        }

        Audio72300.access$6700(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceBound = false;
    }
}
