package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * When the service connects, the playlist is reconciled: the service keeps its own playlist if it
 * has one, or else takes this activity's.
 */
final class PlaylistServiceConnection implements ServiceConnection {
   PlaylistServiceConnection(Audio72296 audio72296) {
      this.audio = audio72296;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
      
      this.audio.serviceBound = true;

      // Update the UI to reflect the state of the audio service.
      this.audio.refreshSeekBar();

      Audio72296.missingSeekBarFlag();

      // Already paused playback makes the time display blink.
      if (this.audio
               .audioService.getState() == PlaybackState.Paused) {
         this.audio.progressTimer.startBlinking();
      }

      // The audioService null check here also guards against a service that returns null.
      if ((this.audio.playlist != null)
               && (this.audio.audioService != null)) {
         final Playlist audioServicePlaylist =
                  this.audio.audioService
                           .getPlaylist();

         // If the audio service doesn't have a playlist then we have to
         // give it one. Otherwise we accept the playlist that the audio
         // service is running and update this activity's playlist
         // accordingly.
         if ((audioServicePlaylist == null)
                  || (audioServicePlaylist.size() == 0)) {
            // An empty or missing service playlist is replaced.
            this.audio.audioService
                     .setPlaylist(this.audio.playlist);
            this.audio.audioService.setPlayerType(0);
            this.audio.audioService
                     .setAutoResume(Audio72296
                              .cacheUpdateFlag());
         } else {
            // A service playlist with the same tracks takes precedence: the activity and its
            // adapter switch to it.
            if (this.audio.playlist
                     .hasSameSource(audioServicePlaylist)) {
               // The audio service holds the same playlist.
               this.audio.playlist = audioServicePlaylist;

               this.audio.audioService.setPlayerType(0);
               this.audio.audioService
                        .setAutoResume(Audio72296
                                 .cacheUpdateFlag());

               Audio72296.cacheUpdateFlag();

               final PlaylistAdapter listAdapter =
                        (PlaylistAdapter) this.audio.getListAdapter();

               if (listAdapter != null) {
                  listAdapter.setPlaylist(audioServicePlaylist);
               }
            }
         }

         Audio72296.cacheUpdateFlag();

         // A pending auto-start plays the first track now that the service is bound.
         if (this.audio.needsListRefresh) {
            this.audio.playTrack(0);
            this.audio.needsListRefresh = false;
         }
      }

      this.audio.updateModeIndicators();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // Only the flag is cleared; audioService keeps the old reference.
      this.audio.serviceBound = false;
   }

   final Audio72296 audio;
}
