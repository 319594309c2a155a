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
		
		audio.updateSeekBar();

        Audio72305.missingSeekBarFlag();
        
        // A paused service makes the time display blink right away.
        if (audio.audioService.getState() == PlaybackState.Paused) {
          audio.progressTimer.startBlinking();
        }
        
        if (audio.playlist != null && audio.audioService != null) { 
          
          Playlist svcPlaylist = audio.audioService.getPlaylist();
          // A non-empty service playlist with the same tracks wins over the local one; an empty or null one is replaced
          // by the local list.
          if (svcPlaylist != null && svcPlaylist.size() != 0) {
            if (audio.playlist.hasSameSource(svcPlaylist)) {          
              // The list adapter is switched to the service playlist so the screen shows what is
              // queued.
              audio.playlist = svcPlaylist;
              audio.audioService.setPlayerType(0);
              audio.audioService.setAutoResume(Audio72305.cacheUpdateFlag());
              Audio72305.cacheUpdateFlag();
              PlaylistAdapter pa = (PlaylistAdapter)audio.getListAdapter();             
              if (pa != null) {
                pa.setPlaylist(svcPlaylist);
              }
            }            
          } else { 
            audio.audioService.setPlaylist(audio.playlist);
            audio.audioService.setPlayerType(0);
            audio.audioService.setAutoResume(Audio72305.cacheUpdateFlag());            
          }        
          Audio72305.cacheUpdateFlag();
          // A pending auto-start plays the first track now that the service is bound.
          if (audio.restorePending) {
            audio.playTrack(0);
            audio.restorePending = false;
          }        
        }       
        audio.updateModeIndicators();
      }
      @Override
      public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; the service reference stays set.
        audio.serviceConnected = false;
      }	}
