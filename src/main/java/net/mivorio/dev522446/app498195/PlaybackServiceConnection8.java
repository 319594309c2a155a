package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, stores the service, syncs the seek bar and hands the playlist over or adopts the
 * service's copy.
 */
final class PlaybackServiceConnection8 implements ServiceConnection {
  PlaybackServiceConnection8(Audio72354 activity) { owner = activity; }
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    owner.audioService = (AudioService) ((ServiceBinder) binder).getService();
    owner.serviceBound = true;
    owner.updateSeekBar();
    Audio72354.access$3900();
    // A paused service gets extra handling from the owner when bound.
    if (owner.audioService.getState() == PlaybackState.Paused)
      Audio72354.access$6400(owner);
    if (owner.playlist != null && owner.audioService != null) {
      Playlist pl = owner.audioService.getPlaylist();
      // A service with no playlist or an empty one gets this activity's playlist, starting at
      // track 0.
      if (pl == null || pl.size() == 0) {
        owner.audioService.setPlaylist(owner.playlist);
        owner.audioService.selectTrack(0);
        owner.audioService.setPlaybackMode(Audio72354.access$4600());
      } else if (owner.playlist.matches(pl)) {
        owner.playlist = pl;
        owner.audioService.selectTrack(0);
        owner.audioService.setPlaybackMode(Audio72354.access$4600());
        Audio72354.access$4600();
        PlaylistAdapter adapter = (PlaylistAdapter) owner.getListAdapter();
        if (adapter != null)
          adapter.setPlaylist(pl);
      }
      Audio72354.access$4600();
      // Pending restore steps run only after the playlist is in place.
      if (owner.restoreNeeded) {
        Audio72354.access$7200(owner);
        Audio72354.access$7300(owner);
      }
    }
    Audio72354.access$6700(owner);
  }
  public final void onServiceDisconnected(ComponentName name) {
    // Only the bound flag is cleared; the service reference stays set.
    owner.serviceBound = false;
  }

  private final Audio72354 owner;
}
