package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {

    final Audio72299 audio;

    PlaybackServiceConnection2(Audio72299 a) {
        audio = a;
    }

    /**
     * Stores the bound service. When the service has no playlist, it receives this screen's
     * playlist from the start. When the service already holds the same items, the screen switches
     * to the service's instance so both share one playlist.
     */
    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        audio.audioService = (AudioService)((ServiceBinder)service).getService();
        audio.audioServiceBound = true;
        audio.updateControls();
        Audio72299.access$3900();
        // A paused service restores the paused controls on this screen.
        if(audio.audioService.getState() == PlaybackState.Paused)
            Audio72299.access$6400(audio);
        if(audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            if(playlist == null || playlist.getCount() == 0)
            {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setCurrentIndex(0);
                AudioService audioservice1 = audio.audioService;
                Audio72299 audio7 = audio;
                audioservice1.setPlayMode(Audio72299.access$4600());
            } else
            if(audio.playlist.hasSameItems(playlist))
            {
                audio.playlist = playlist;
                audio.audioService.setCurrentIndex(0);
                AudioService audioservice = audio.audioService;
                Audio72299 audio4 = audio;
                audioservice.setPlayMode(Audio72299.access$4600());
                Audio72299 audio5 = audio;
                Audio72299.access$4600();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            Audio72299 audio1 = audio;
            Audio72299.access$4600();
            // Starts playback only when asked to on connect, once the playlist has been handed
            // over.
            if(audio.playOnConnect)
            {
                Audio72299.access$7200(audio);
                Audio72299.access$7300(audio);
            }
        }
        Audio72299.access$6700(audio);
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentname)
    {
        audio.audioServiceBound = false;
    }
}
