/*
 * Applies the results of the Audio72363_PlaylistManager service to the activity. LOADED and
 * EXPANDED both take the manager's current playlist, reapply the user's stored shuffle and repeat
 * modes, hand it to the service, and rebuild the list and icons. They pass it to the service again
 * when the service was free. LOADED also saves the playlist and restarts blinking for a paused
 * service. NOT_LOADED falls back to expanding a fresh playlist, whose completion arrives here as
 * EXPANDED; EXPANDED or an ERROR_EXPANDING status hides the refresh spinner.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72363$PlaylistManagerReceiver extends BroadcastReceiver
{
  final Audio72363 activity;

  public Audio72363$PlaylistManagerReceiver( Audio72363 parent )
  {
    this.activity = parent;
  }

  @Override
  public void onReceive( Context context, Intent intent	)
  {
    String action = intent.getAction();
    if ( "net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.broadcast.PLAYLIST_LOADED".equals( action ) ) {
      // This is computed before activity.playlist is replaced. It is true when the service holds
      // no playlist, or one matching the old activity playlist, so the new list is only forced
      // onto a service that is not busy with a different playlist.
      boolean synced = activity.audioService != null &&
          ( activity.audioService.getPlaylist() == null ||
            activity.audioService.getPlaylist().isSamePlaylist( activity.playlist ));
      // The modes are read from preferences before the swap, so the stored choices override
      // whatever the loaded file carried.
      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playOrder = activity.getShuffleMode();

      Playlist currentPlaylist = Audio72363_PlaylistManager.getCurrentPlaylist();
      if ( currentPlaylist != null ) {
        activity.playlist = currentPlaylist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);
        activity.syncServicePlaylist( activity.playlist );
        activity.populateList( activity.getListView() );
        activity.updateShuffleIcon( activity.getShuffleMode() );
        activity.updateRepeatIcon( activity.getRepeatMode() );
        // Only the LOADED branch saves here; expansions are requested with SAVE_AFTER_EXPANDING,
        // so the manager is asked to save those itself.
        activity.savePlaylist();
        if ( synced ) {
          if ( activity.audioService != null ) {
            activity.audioService.setPlaylist( activity.playlist );
            activity.audioService.setPlayerType( 0 );
          }
        }
        activity.updateSeekBar();
        if ( activity.audioService != null ) {
          // The blinking that marks a paused service is restarted only when the service is playing
          // this very playlist.
          if ( activity.isServicePlaying() ) {
            if ( activity.audioService.getState() == PlaybackState.Paused ) {
              if ( activity.autoHideController != null ) {
                activity.autoHideController.startBlinking();
              }
            }
          }
        }
      }
    }
    else if ( "net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals( action ) ) {
      // With no usable saved playlist, a new one is requested from the resource arrays.
      activity.expandPlaylist();
    }
    else if ( "net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals( action ) ) {
      boolean synced = activity.audioService != null &&
          ( activity.audioService.getPlaylist() == null ||
            activity.audioService.getPlaylist().isSamePlaylist( activity.playlist ));
      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playOrder = activity.getShuffleMode();

      Playlist currentPlaylist = Audio72363_PlaylistManager.getCurrentPlaylist();
      if ( currentPlaylist != null ) {
        activity.playlist = currentPlaylist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);
        activity.syncServicePlaylist( activity.playlist );
        activity.populateList( activity.getListView() );
        activity.updateShuffleIcon( activity.getShuffleMode() );
        activity.updateRepeatIcon( activity.getRepeatMode() );
        if ( synced ) {
          if ( activity.audioService != null ) {
            activity.audioService.setPlaylist( activity.playlist );
            activity.audioService.setPlayerType( 0 );
          }
        }
      }
      // This runs even when the manager has no current playlist, so the spinner started by
      // expandPlaylist is cleared whenever an expansion reports back.
      activity.hideRefreshProgress();
    }
    else if ( "net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.broadcast.PLAYLIST_SAVED".equals( action ) ) {
      // no action taken
    }
    else if ( "net.mivorio.dev522446.app498195.Audio72363.PlaylistManager.broadcast.ERROR".equals( action ) ) {
      String statusName = intent.getStringExtra( "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS" );
      if ( statusName != null ) {
        // STATUS must name a PlaylistStatus constant or valueOf throws; statuses other than
        // ERROR_EXPANDING are ignored.
        PlaylistStatus message = PlaylistStatus.valueOf( statusName );
        switch ( message ) {
          case ERROR_EXPANDING:
            activity.hideRefreshProgress();
            break;
        }
      }
    }
  }
}
