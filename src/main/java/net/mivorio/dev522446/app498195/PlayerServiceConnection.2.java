package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
    private final Audio72358 audio;

    PlayerServiceConnection(Audio72358 audio) {
        this.audio = audio;
    }

    /**
     * The service reference and flag are set first, because the refresh calls below read them.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        ServiceBinder binder = (ServiceBinder) serviceBinder;
        audio.audioService = (AudioService) binder.getService();
        audio.serviceConnected = true;
        audio.refreshSeekBar();
        Audio72358.refreshPlaybackStatus();
        if (audio.audioService.getState() == PlaybackState.Paused) {
            audio.showPausedState();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // An empty service playlist is given this screen's playlist, starting at the first
            // item in the default order.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.setIndex(0);
                audio.audioService.setPlayOrder(Audio72358.defaultPlayOrder());
            } else if (audio.playlist.sameAs(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.setIndex(0);
                audio.audioService.setPlayOrder(Audio72358.defaultPlayOrder());
                Audio72358.defaultPlayOrder();
                PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio72358.defaultPlayOrder();
            // A selection or sync requested before the service connected is applied only now that
            // it can be handled.
            if (audio.needsSync) {
                audio.applyPendingSelection();
                audio.applyPendingSync();
            }
        }
        audio.finishServiceSetup();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.serviceConnected = false;
    }
}
