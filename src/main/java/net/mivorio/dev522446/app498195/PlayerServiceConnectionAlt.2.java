package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Audio service binding for the other activity, with its own field names.
 */
final class PlayerServiceConnectionAlt
    implements ServiceConnection
{
  final Audio72363 activity;

  PlayerServiceConnectionAlt(Audio72363 paramNowPlaying72361)
  {
    activity = paramNowPlaying72361;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    activity.audioService = ((AudioService)((ServiceBinder)paramIBinder).a());
    activity.serviceConnected = true;
    activity.updateSeekBar();

    Audio72363.updatePlaybackState();

    // Resumes playback if the service was paused.
    if (activity.audioService.t() == PlaybackState.Paused)
    {
      Audio72363.resumePausedPlayback(activity);
    }

    if ((activity.playlist != null) && (activity.audioService != null))
    {
      Playlist currentPlaylist = activity.audioService.s();
      // A non-empty, matching service playlist is adopted; otherwise the local one is pushed to
      // the service.
      if ((currentPlaylist != null) && (currentPlaylist.c() != 0))
      {
        if (activity.playlist.a(currentPlaylist))
        {
          activity.playlist = currentPlaylist;
          // Always resets to index 0 on taking or pushing the playlist.
          activity.audioService.a(0);
          activity.audioService.c(Audio72363.getSavedPlaybackMode());

          Audio72363.getSavedPlaybackMode();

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
        activity.audioService.c(Audio72363.getSavedPlaybackMode());
      }

      Audio72363.getSavedPlaybackMode();

      // Restore and start only after the playlist is in place.
      if (activity.needsPlaylistSync)
      {
        Audio72363.restoreSavedPlaylist(activity);
        Audio72363.startPlaybackAfterRestore(activity);
      }
    }

    // Always called, whatever the playlist outcome.
    Audio72363.finishServiceConnection(activity);
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    activity.serviceConnected = false;
  }
}
