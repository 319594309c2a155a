package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects to the playback service and brings the player and service playlists into line.
 */
final class PlaybackServiceConnection4 implements ServiceConnection {
  final Audio72305 audio;

  PlaybackServiceConnection4(Audio72305 p) {
    this.audio = p;
  }
	@Override
	@SuppressWarnings("unchecked")
	public final void onServiceConnected(ComponentName name, IBinder service) {
		audio.audioService = ((ServiceBinder<AudioService>)service).getService();
		// The connection flag is set before the connected hook runs.
		audio.serviceConnected = true;
		
		audio.onAudioServiceConnected();

        audio.updateSeekBar();
        
        // A paused service gets its playback UI refreshed right away.
        if (audio.audioService.getState() == PlaybackState.Paused) {
          Audio72305.refreshPlaybackUi(audio);
        }
        
        if (audio.playlist != null && audio.audioService != null) { 
          
          Playlist svcPlaylist = audio.audioService.getPlaylist();
          // A non-empty service playlist wins over the local one; an empty or null one is replaced
          // by the local list.
          if (svcPlaylist != null && svcPlaylist.size() != 0) {
            if (audio.playlist.differsFrom(svcPlaylist)) {          
              // The list adapter is switched to the service playlist so the screen shows what is
              // queued.
              audio.playlist = svcPlaylist;
              audio.audioService.setPlaylistOffset(0);
              audio.audioService.setRepeatMode(Audio72305.getSavedRepeatMode());
              Audio72305.getSavedRepeatMode();
              PlaylistAdapter pa = (PlaylistAdapter)audio.getListAdapter();             
              if (pa != null) {
                pa.setPlaylist(svcPlaylist);
              }
            }            
          } else { 
            audio.audioService.setPlaylist(audio.playlist);
            audio.audioService.setPlaylistOffset(0);
            audio.audioService.setRepeatMode(Audio72305.getSavedRepeatMode());            
          }        
          Audio72305.getSavedRepeatMode();
          // List position and player state are restored only when a restore is pending.
          if (audio.restorePending) {
            Audio72305.restoreListPosition(audio);
            Audio72305.restorePlayerState(audio);
          }        
        }       
        Audio72305.finishServiceConnect(audio);
      }
      @Override
      public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; the service reference stays set.
        audio.serviceConnected = false;
      }	}
