/*
 * Attaches Audio72304 to the playback service when it binds: it stores the service, refreshes the
 * seek bar, starts the time blink if paused, reconciles the activity's playlist with the service's
 * and then updates the mode icons. An empty service playlist is replaced by the local one. One
 * with the same source replaces the local one and the adapter's. Otherwise both are left as they
 * are. Disconnection only clears serviceConnected.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4 implements ServiceConnection {
    final Audio72304 audio;

    AudioServiceConnection4(Audio72304 audio72304) {
        this.audio = audio72304;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
                this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
                this.audio.serviceConnected = true;
                this.audio.updateSeekBar();
                Audio72304.missingSeekBarFlag();
                if (this.audio.audioService.getState() == PlaybackState.Paused) {
                    this.audio.startTimeBlink();
                }
                // In practice only the local playlist decides this test, since a null audioService
                // would already have thrown at the getState call above.
                if (!(this.audio.playlist == null || this.audio.audioService == null)) {
                    Playlist incomingPlaylist = this.audio.audioService.getPlaylist();
                    if (incomingPlaylist == null || incomingPlaylist.size() == 0) {
                        this.audio.audioService.setPlaylist(this.audio.playlist);
                        this.audio.audioService.setPlayerType(0);
                        this.audio.audioService.setAutoResume(Audio72304.cacheUpdateFlag());
                    }
                    else if (this.audio.playlist.hasSameSource(incomingPlaylist)) {
                        this.audio.playlist = incomingPlaylist;
                        this.audio.audioService.setPlayerType(0);
                        this.audio.audioService.setAutoResume(Audio72304.cacheUpdateFlag());
                        Audio72304.cacheUpdateFlag();
                        PlaylistAdapter ad = (PlaylistAdapter)this.audio.getListAdapter();
                        if (ad != null) {
                            ad.setPlaylist(incomingPlaylist);
                        }
                    }
                    Audio72304.cacheUpdateFlag();
                    // A pending restore starts the first track once the playlists are reconciled,
                    // and the flag is cleared so this runs once per restore.
                    if (this.audio.restorePending) {
                        this.audio.playTrack(0);
                        this.audio.restorePending = false;
                    }
                }
                this.audio.updateModeIcons();
            }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.audio.serviceConnected = false;
    }
}
