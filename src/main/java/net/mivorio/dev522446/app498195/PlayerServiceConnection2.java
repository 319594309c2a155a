/*
 * On binding to the audio service, stores it, refreshes the seek bar, starts blinking if paused
 * and reconciles playlists: an empty service gets the owner's playlist, otherwise the service's
 * playlist may replace the owner's and the adapter's. It then plays track 0 if a sync was pending
 * and refreshes the shuffle and repeat indicators.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {
        final Audio72345 audio;

        PlayerServiceConnection2(Audio72345 owner) {
            audio = owner;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            audio.audioService = (AudioService) ((ServiceBinder) service).getService();
            audio.bound = true;
            audio.refreshSeekBar();
            Audio72345.missingSeekBarFlag();
            // A paused service gets the blinking time display right away.
            if(audio.audioService.getState() == PlaybackState.Paused) {
                audio.progressTimer.startBlinking();
            }
            if(audio.playlist != null && audio.audioService != null) {
                final Playlist servicePL = audio.audioService.getPlaylist();
                // A null or empty service playlist means nothing is queued, so the owner's
                // playlist is handed over with player type 0.
                if (servicePL == null || servicePL.size() == 0) {
                    // Service has no playlist, assign ours ...
                    audio.audioService.setPlaylist(audio.playlist);
                    audio.audioService.setPlayerType(0);
                    audio.audioService.setAutoResume(Audio72345.cacheUpdateFlag());
                }
                else {
                    //Service has an active or queued playlist... check if it needs to be restored
                    final boolean playlistChanged = audio.playlist.hasSameSource(servicePL);
                    // When hasSameSource is true, the service's playlist replaces the owner's and
                    // is pushed into the list adapter, so both show one list.
                    if(playlistChanged) {
                        audio.playlist = servicePL;
                        audio.audioService.setPlayerType(0);
                        audio.audioService.setAutoResume(Audio72345.cacheUpdateFlag());

                        Audio72345.cacheUpdateFlag();
                        PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(servicePL);
                        }
                    }
                }

                Audio72345.cacheUpdateFlag();
                // pendingSync is cleared only after playTrack(0) is called, and only when a
                // playlist was present.
                if (audio.pendingSync) {
                    audio.playTrack(0);
                    audio.pendingSync = false;
                }
            }
            audio.updateShuffleIndicator(audio.getShuffleMode());
            audio.updateRepeatIndicator(audio.getRepeatMode());
        }

        public void onServiceDisconnected(ComponentName className) {
            audio.bound = false;
        }
    };
