package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
    final Audio72303 audio;

    PlaybackServiceConnection(Audio72303 audio72303) {
        this.audio = audio72303;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder is expected to be a ServiceBinder; any other binder fails this cast.
        this.audio.audioService = (AudioService)((ServiceBinder)service).getService();
        this.audio.serviceBound = true;
                this.audio.updateSeekBar();
                Audio72303.isSeekBarFallbackEnabled();
                if (this.audio.audioService.getState() == PlaybackState.Paused) {
                    this.audio.startTimeBlink();
                }
                if (!(this.audio.playlist == null || this.audio.audioService == null)) {
                    Playlist incomingPlaylist = this.audio.audioService.getPlaylist();
                    // A service with no playlist, or an empty one, takes this activity's playlist
                    // and starts at index 0.
                    if (incomingPlaylist == null || incomingPlaylist.size() == 0) {
                        this.audio.audioService.setPlaylist(this.audio.playlist);
                        this.audio.audioService.setPlayerType(0);
                        this.audio.audioService.setAutoResume(Audio72303.isCacheStatusEnabled());
                    }
                    else if (this.audio.playlist.hasSameSource(incomingPlaylist)) {
                        this.audio.playlist = incomingPlaylist;
                        this.audio.audioService.setPlayerType(0);
                        this.audio.audioService.setAutoResume(Audio72303.isCacheStatusEnabled());
                        Audio72303.isCacheStatusEnabled();
                        PlaylistAdapter ad = (PlaylistAdapter)this.audio.getListAdapter();
                        if (ad != null) {
                            ad.setPlaylist(incomingPlaylist);
                        }
                    }
                    Audio72303.isCacheStatusEnabled();
                    // The follow-up calls run only when a sync was requested before the service
                    // was bound.
                    if (this.audio.pendingSelectionSync) {
                        this.audio.playTrackAt(0);
                        this.audio.pendingSelectionSync = false;
                    }
                }
                this.audio.updateModeIndicators();
            }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.audio.serviceBound = false;
    }
}
