/*
 * Connects Audio72300 to the AudioService and settles which playlist both sides use. On connect it
 * stores the service, marks it bound, refreshes the seek bar and starts the time blink if playback
 * is paused. If the service holds no playlist, it is given the activity's playlist. If the
 * service's playlist has the same source, the activity adopts it. A pending playlistNeedsSync then
 * starts track 0, and the mode indicators are refreshed whether or not a playlist exists.
 * Disconnect only resets serviceBound.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection3 implements ServiceConnection {
	final Audio72300 activity;

    PlaybackServiceConnection3(Audio72300 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioService; anything else makes
        // these casts throw ClassCastException.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();

        Audio72300.missingSeekBarFlag();

        if (activity.audioService.getState() == PlaybackState.Paused) {
            activity.startTimeBlink();
        }

        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A null playlist or one with size 0 counts as nothing worth keeping, so the
            // activity's playlist replaces it with player type 0.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.setPlayerType(0);
                activity.audioService.setAutoResume(Audio72300.cacheUpdateFlag());
            } else {
                // Otherwise the service playlist wins when hasSameSource says so; the activity
                // and its adapter switch to it and the index resets to 0.
                if (activity.playlist.hasSameSource(servicePlaylist)) {
                    activity.playlist = servicePlaylist;
                    activity.audioService.setPlayerType(0);
                    activity.audioService.setAutoResume(Audio72300.cacheUpdateFlag());
                    Audio72300.cacheUpdateFlag();

                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }

            Audio72300.cacheUpdateFlag();
            // The flag is cleared once track 0 has been started, so a later reconnect does not
            // start playback from the top again.
            if (activity.playlistNeedsSync) {
                activity.playTrack(0);
                activity.playlistNeedsSync = false;
            }
        }

        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the bound flag changes; audioService keeps its last value.
        activity.serviceBound = false;
    }
}
