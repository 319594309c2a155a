/*
 * Reacts to playlist manager broadcasts whose actions are built from the BROADCAST prefix. On a
 * load or an expansion, it adopts the manager's current playlist and reapplies the activity's
 * repeat and shuffle modes. It then syncs the playlist, refreshes the list and indicators, and
 * hands the playlist to the service if the service was following the old one. A failed load falls
 * back to expanding the playlist, and an expansion error only hides the refresh progress.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72258$PlaylistManagerReceiver extends BroadcastReceiver {
    private static final String BROADCAST = "net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.broadcast.";
    final Audio72258 activity;

    public Audio72258$PlaylistManagerReceiver(Audio72258 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // loaded separates the two success actions: only a load saves the playlist, and only an
        // expansion hides the refresh progress.
        boolean loaded = (BROADCAST + "PLAYLIST_LOADED").equals(action);
        if (loaded || (BROADCAST + "PLAYLIST_EXPANDED").equals(action)) {
            // Measured before the swap: the service follows us when it has no playlist or holds ours.
            boolean isPlayingPlaylistOnService = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            Playlist newPlaylist = Audio72258_PlaylistManager.getCurrentPlaylist();
            // With no current playlist, nothing is swapped, but an expansion still hides the
            // progress below.
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                // The modes are copied from the activity because the new playlist object does not
                // carry the old one's settings.
                activity.playlist.setRepeatMode(activity.getRepeatMode());
                activity.playlist.setPlayOrder(activity.getShuffleMode());
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.getShuffleMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                // An expansion is already saved by the manager (SAVE_AFTER_EXPANDING).
                if (loaded) {
                    activity.savePlaylist();
                }
                if (isPlayingPlaylistOnService) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.setPlayerType(0);
                }
                activity.updateSeekBar();
                // Blinking is restarted when the service is paused on this playlist, matching what
                // a Paused state broadcast would do.
                if (activity.isServicePlayingPlaylist() && activity.audioService.getState() == PlaybackState.Paused) {
                    activity.progressTimer.startBlinking();
                }
            }
            if (!loaded) {
                activity.hideRefreshProgress();
            }
        } else if ((BROADCAST + "PLAYLIST_NOT_LOADED").equals(action)) {
            activity.expandPlaylist();
        } else if ((BROADCAST + "ERROR").equals(action) && "ERROR_EXPANDING".equals(
                intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS"))) {
            activity.hideRefreshProgress();
        }
    }
}
