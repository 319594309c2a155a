/*
 * On connect it stores the playback service, marks it bound, refreshes the seek bar and paused
 * display, reconciles playlists, plays the first track if a restore is pending, and updates the
 * mode indicators. Disconnect only clears the bound flag.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection8 implements ServiceConnection {
  PlaybackServiceConnection8(Audio72354 activity) { owner = activity; }
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    owner.audioService = (AudioService) ((ServiceBinder) binder).getService();
    owner.serviceBound = true;
    owner.updateSeekBar();
    Audio72354.missingSeekBarFlag();
    if (owner.audioService.getState() == PlaybackState.Paused)
      Audio72354.pauseProgressDisplay(owner);
    if (owner.playlist != null && owner.audioService != null) {
      Playlist pl = owner.audioService.getPlaylist();
      // A null or empty service playlist is replaced by the activity's playlist.
      if (pl == null || pl.size() == 0) {
        owner.audioService.setPlaylist(owner.playlist);
        owner.audioService.setPlayerType(0);
        owner.audioService.setAutoResume(Audio72354.cacheUpdateFlag());
      } else if (owner.playlist.hasSameSource(pl)) {
        owner.playlist = pl;
        owner.audioService.setPlayerType(0);
        owner.audioService.setAutoResume(Audio72354.cacheUpdateFlag());
        Audio72354.cacheUpdateFlag();
        PlaylistAdapter adapter = (PlaylistAdapter) owner.getListAdapter();
        if (adapter != null)
          adapter.setPlaylist(pl);
      }
      Audio72354.cacheUpdateFlag();
      // This runs only when the activity has a playlist, after reconciliation.
      if (owner.restoreNeeded) {
        Audio72354.playFirstTrack(owner);
        Audio72354.clearRestoreNeeded(owner);
      }
    }
    Audio72354.updateModeIndicators(owner);
  }
  public final void onServiceDisconnected(ComponentName name) {
    owner.serviceBound = false;
  }

  private final Audio72354 owner;
}
