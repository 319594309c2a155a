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
                // The binder must be a ServiceBinder or this cast fails.
                this.audio.audioService = (AudioService) ((ServiceBinder) service).a();
                this.audio.serviceConnected = true;
                this.audio.updateSeekBar();
                Audio72304.access$3900();
                if (this.audio.audioService.t() == PlaybackState.Paused) {
                    Audio72304.access$6400(this.audio);
                }
                if (!(this.audio.playlist == null || this.audio.audioService == null)) {
                    Playlist incomingPlaylist = this.audio.audioService.s();
                    // A service with no playlist, or an empty one, adopts this activity's playlist
                    // at index 0.
                    if (incomingPlaylist == null || incomingPlaylist.c() == 0) {
                        this.audio.audioService.a(this.audio.playlist);
                        this.audio.audioService.a(0);
                        this.audio.audioService.c(Audio72304.access$4600());
                    }
                    else if (this.audio.playlist.a(incomingPlaylist)) {
                        this.audio.playlist = incomingPlaylist;
                        this.audio.audioService.a(0);
                        this.audio.audioService.c(Audio72304.access$4600());
                        Audio72304.access$4600();
                        PlaylistAdapter ad = (PlaylistAdapter)this.audio.getListAdapter();
                        if (ad != null) {
                            ad.a(incomingPlaylist);
                        }
                    }
                    Audio72304.access$4600();
                    // The follow-up steps run only if a restore was requested before the
                    // connection came up.
                    if (this.audio.restorePending) {
                        Audio72304.access$7200(this.audio);
                        Audio72304.access$7300(this.audio);
                    }
                }
                Audio72304.access$6700(this.audio);
            }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.audio.serviceConnected = false;
    }
}
