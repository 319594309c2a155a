/*
 * Links the activity to the AudioService once it binds. The connect callback stores the service,
 * refreshes the seek bar and starts the time display blinking when playback is paused. It then
 * settles which playlist both sides use. If the service already holds a non-empty playlist from
 * the same source, the activity and its adapter take over the service's instance; if the service
 * holds none, or an empty one, the activity's playlist is handed to it. A requested playlist sync
 * then plays track 0, and the mode icons are refreshed.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection4
        implements ServiceConnection
{
        final Audio72361 activity;

        PlayerServiceConnection4(Audio72361 paramNowPlaying72361)
        {
                activity = paramNowPlaying72361;
        }

        @Override
        public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
        {
                // The binder must be a ServiceBinder wrapping an AudioService, or the casts throw.
                activity.audioService = ((AudioService)((ServiceBinder)paramIBinder).getService());
                activity.isServiceBound = true;
                // Called only after audioService is assigned, so the seek bar update can read the
                // service.
                activity.updateSeekBar();

                Audio72361.missingSeekBarFlag();

                // A paused service starts the time display blinking on every reconnect.
                if (activity.audioService.getState() == PlaybackState.Paused)
                {
                        activity.progressAnimator.startBlinking();
                }

                // Playlist reconciliation is skipped when the activity has no playlist; the icons
                // below are still refreshed.
                if ((activity.playlist != null) && (activity.audioService != null))
                {
                        Playlist currentPlaylist = activity.audioService.getPlaylist();
                        // Example: the service holds 5 tracks from the same source, so the
                        // activity adopts them. With 5 tracks from another source, neither branch
                        // runs and the service keeps its own playlist. With 0 tracks or none, the
                        // activity's playlist is given to the service.
                        if ((currentPlaylist != null) && (currentPlaylist.size() != 0))
                        {
                                if (activity.playlist.hasSameSource(currentPlaylist))
                                {
                                        // Swapping in the service's instance leaves the activity,
                                        // the adapter and the service working on one Playlist
                                        // object.
                                        activity.playlist = currentPlaylist;
                                        activity.audioService.setPlayerType(0);
                                        activity.audioService.setAutoResume(Audio72361.cacheUpdateFlag());

                                        Audio72361.cacheUpdateFlag();

                                        PlaylistAdapter adpter = ((PlaylistAdapter)activity.getListAdapter());

                                        if (adpter != null)
                                        {
                                                adpter.setPlaylist(currentPlaylist);
                                        }
                                }
                        }
                        else
                        {
                                activity.audioService.setPlaylist(activity.playlist);
                                activity.audioService.setPlayerType(0);
                                activity.audioService.setAutoResume(Audio72361.cacheUpdateFlag());
                        }

                        Audio72361.cacheUpdateFlag();

                        // playTrack(0) runs only after the service has been given a playlist, and
                        // the flag is cleared afterwards, so each request plays once.
                        if (activity.pendingPlaylistSync)
                        {
                                activity.playTrack(0);
                                activity.pendingPlaylistSync = false;
                        }
                }

                // The icons are read back from the settings now in effect, whichever playlist
                // branch ran.
                activity.updatePlaylistModeIcon(activity.getPlaylistMode());
                activity.updateRepeatModeIcon(activity.getRepeatMode());
        }

        @Override
        public final void onServiceDisconnected(ComponentName paramComponentName)
        {
                // Only the bound flag changes; audioService keeps its last reference.
                activity.isServiceBound = false;
        }
}
