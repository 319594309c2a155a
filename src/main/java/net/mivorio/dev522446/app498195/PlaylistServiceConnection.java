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

      this.audio.updateViewState();

      // Already paused playback does not need the silence generator thread, so it is shut down.
      if (this.audio
               .audioService.getState() == PlaybackState.Paused) {
         this.audio.shutdownSilenceGeneratorThread();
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
            // An empty or missing service playlist is replaced, and playback starts from the first
            // track.
            this.audio.audioService
                     .setPlaylist(this.audio.playlist);
            this.audio.audioService.setCurrentIndex(0);
            this.audio.audioService
                     .setAudioSessionId(this.audio
                              .getAudioSessionId());
         } else {
            // A differing service playlist takes precedence: the activity and its adapter switch
            // to it, and the index goes back to 0.
            if (this.audio.playlist
                     .differsFrom(audioServicePlaylist)) {
               // The audio service playlist is different.
               this.audio.playlist = audioServicePlaylist;

               this.audio.audioService.setCurrentIndex(0);
               this.audio.audioService
                        .setAudioSessionId(this.audio
                                 .getAudioSessionId());

               this.audio.getAudioSessionId();

               final PlaylistAdapter listAdapter =
                        (PlaylistAdapter) this.audio.getListAdapter();

               if (listAdapter != null) {
                  listAdapter.setPlaylist(audioServicePlaylist);
               }
            }
         }

         this.audio.getAudioSessionId();

         // The list selection is moved to the playing track only when a refresh was requested.
         if (this.audio.needsListRefresh) {
            this.audio.ensurePlayingTrackVisible();
            this.audio.updateListSelection();
         }
      }

      this.audio.updateCurrentTrackInfo();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // Only the flag is cleared; audioService keeps the old reference.
      this.audio.serviceBound = false;
   }

   final Audio72296 audio;
}
