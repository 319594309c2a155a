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
        this.audio.audioService = (AudioService)((ServiceBinder)service).a();
        this.audio.playerServiceBound = true;
                this.audio.refreshControls();
                Audio72303.access$3900();
                if (this.audio.audioService.t() == PlaybackState.Paused) {
                    Audio72303.access$6400(this.audio);
                }
                if (!(this.audio.playlist == null || this.audio.audioService == null)) {
                    Playlist incomingPlaylist = this.audio.audioService.s();
                    // A service with no playlist, or an empty one, takes this activity's playlist
                    // and starts at index 0.
                    if (incomingPlaylist == null || incomingPlaylist.c() == 0) {
                        this.audio.audioService.a(this.audio.playlist);
                        this.audio.audioService.a(0);
                        this.audio.audioService.c(Audio72303.access$4600());
                    }
                    else if (this.audio.playlist.a(incomingPlaylist)) {
                        this.audio.playlist = incomingPlaylist;
                        this.audio.audioService.a(0);
                        this.audio.audioService.c(Audio72303.access$4600());
                        Audio72303.access$4600();
                        PlaylistAdapter ad = (PlaylistAdapter)this.audio.getListAdapter();
                        if (ad != null) {
                            ad.a(incomingPlaylist);
                        }
                    }
                    Audio72303.access$4600();
                    // The follow-up calls run only when a sync was requested before the service
                    // was bound.
                    if (this.audio.needsPlaylistSync) {
                        Audio72303.access$7200(this.audio);
                        Audio72303.access$7300(this.audio);
                    }
                }
                Audio72303.access$6700(this.audio);
            }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.audio.playerServiceBound = false;
    }
}
