package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the audio service and lines up its playlist and playback mode with the
 * service.
 */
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
                // The binder is expected to be a ServiceBinder wrapping an AudioService; any other
                // binder fails the cast.
                activity.audioService = ((AudioService)((ServiceBinder)paramIBinder).a());
                activity.serviceBound = true;
                activity.updateSeekBar();

                Audio72361.updatePlaybackState();

                // A paused service is resumed on every reconnect.
                if (activity.audioService.t() == PlaybackState.Paused)
                {
                        Audio72361.resumePausedPlayback(activity);
                }

                if ((activity.playlist != null) && (activity.audioService != null))
                {
                        Playlist currentPlaylist = activity.audioService.s();
                        // A non-empty playlist in the service is kept and adopted by the activity
                        // only if matched; otherwise the activity's own playlist is pushed to the
                        // service.
                        if ((currentPlaylist != null) && (currentPlaylist.c() != 0))
                        {
                                if (activity.playlist.a(currentPlaylist))
                                {
                                        // The activity and adapter now share the service's
                                        // playlist instance, so later changes are seen by both.
                                        activity.playlist = currentPlaylist;
                                        // Selection resets to index 0 whenever the playlist is
                                        // taken or pushed.
                                        activity.audioService.a(0);
                                        activity.audioService.c(Audio72361.getSavedPlaybackMode());

                                        Audio72361.getSavedPlaybackMode();

                                        PlaylistAdapter adpter = ((PlaylistAdapter)activity.getListAdapter());

                                        if (adpter != null)
                                        {
                                                adpter.a(currentPlaylist);
                                        }
                                }
                        }
                        else
                        {
                                activity.audioService.a(activity.playlist);
                                activity.audioService.a(0);
                                activity.audioService.c(Audio72361.getSavedPlaybackMode());
                        }

                        Audio72361.getSavedPlaybackMode();

                        // A pending restore runs only after the playlist has been set, so it works
                        // on the list now held by the service.
                        if (activity.restoringPlayback)
                        {
                                Audio72361.restoreSavedPlaylist(activity);
                                Audio72361.startPlaybackAfterRestore(activity);
                        }
                }

                // Runs even when the playlist could not be set up.
                Audio72361.finishServiceConnection(activity);
        }

        @Override
        public final void onServiceDisconnected(ComponentName paramComponentName)
        {
                // Only the flag is cleared; the service reference is kept.
                activity.serviceBound = false;
        }
}
