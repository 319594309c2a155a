package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On binding, stores the player service and makes the service's playlist and this activity's
 * playlist agree.
 */
final class PlayerServiceConnection2 implements ServiceConnection {
        final Audio72345 audio;

        PlayerServiceConnection2(Audio72345 owner) {
            audio = owner;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder must be a ServiceBinder or this cast throws.
            audio.audioService = (AudioService) ((ServiceBinder) service).getService();
            audio.bound = true;
            audio.refreshSeekBar();
            Audio72345.access$3900();
            if(audio.audioService.getPlaybackState() == PlaybackState.Paused) {
                Audio72345.access$6400(audio);
            }
            if(audio.playlist != null && audio.audioService != null) {
                final Playlist servicePL = audio.audioService.getPlaylist();
                // An empty or missing service playlist is replaced by ours and starts at index 0.
                if (servicePL == null || servicePL.getCount() == 0) {
                    // Service has no playlist, assign ours ...
                    audio.audioService.setPlaylist(audio.playlist);
                    audio.audioService.setCurrentIndex(0);
                    audio.audioService.applySettings(Audio72345.access$4600());
                }
                else {
                    //Service has an active or queued playlist... check if it needs to be restored
                    final boolean playlistChanged = audio.playlist.differsFrom(servicePL);
                    // When the service holds a different playlist, the service's copy wins and the
                    // list adapter is pointed at it.
                    if(playlistChanged) {
                        audio.playlist = servicePL;
                        audio.audioService.setCurrentIndex(0);
                        audio.audioService.applySettings(Audio72345.access$4600());

                        Audio72345.access$4600();
                        PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                        if (adapter != null) {
                            adapter.updatePlaylist(servicePL);
                        }
                    }
                }

                Audio72345.access$4600();
                // Sync work that was put off until the service bound runs here.
                if (audio.pendingSync) {
                    Audio72345.access$7200(audio);
                    Audio72345.access$7300(audio);
                }
            }
            Audio72345.access$6700(audio);
        }

        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; audioService still refers to the old service.
            audio.bound = false;
        }
    };
