/*
 * Applies the playlist manager's results to the Audio72300 activity. A loaded or expanded playlist
 * replaces the activity's playlist, takes over the current repeat and shuffle preferences, is
 * reconciled with the audio service and is rebound to the list. A failed load triggers an
 * expansion instead, and both expansion results and expansion errors stop the refresh spinner. The
 * activity registers this receiver in onStart and unregisters it in onStop.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72300$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio72300 activity;

    public Audio72300$PlaylistManagerReceiver(Audio72300 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Audio72300 activity = this.activity;
        String action = intent.getAction();

        if ("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // This is decided before the playlist is replaced. The service takes the new playlist
            // only if it has none or is holding the one being replaced, so a service playing some
            // other list is left alone.
            boolean changeListAdapter = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // Modes are read from preferences first, so the user's choices carry over to the new
            // playlist.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder shuffleMode = activity.getShuffleMode();

            Playlist newPlaylist = Audio72300_PlaylistManager.getCurrentPlaylist();
            // A null result leaves the current playlist and the screen unchanged.
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(shuffleMode);
                // This runs after the field is replaced, so the isEqualTo check inside
                // syncServicePlaylist compares against the new playlist.
                activity.syncServicePlaylist(activity.playlist);
                // Restore the list position and configure the adapter with the new playlist.
                activity.bindListAdapter(activity.getListView());

                activity.updateModeIndicators();

                // Writes the freshly loaded playlist back to the save file.
                activity.savePlaylist();

                if (changeListAdapter) { // Setup the audio service to use the new playlist.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.setPlayerType(0);
                }
                activity.updateSeekBar();
                if (activity.audioService != null) {
                    // Restores the blinking time when the service was already paused on this
                    // playlist.
                    if (activity.isPlayingThisPlaylist() && activity.audioService.getState() == PlaybackState.Paused) {
                        activity.startTimeBlink();
                    }
                }
            }
        }
        else if ("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No saved playlist could be used, so one is rebuilt by expansion, and the result
            // comes back as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        }
        else if ("net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean changeListAdapter;

            changeListAdapter = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder shuffleMode = activity.getShuffleMode();
            // This is the same swap as for PLAYLIST_LOADED but without a save, because the expand
            // request already asks the manager to save afterwards.
            Playlist newPlaylist = Audio72300_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(shuffleMode);
                activity.syncServicePlaylist(activity.playlist);
                // Restore the list position and configure the adapter with the new playlist.
                activity.bindListAdapter(activity.getListView());
                activity.updateModeIndicators();

                if (changeListAdapter) { // Setup the audio service to use the new playlist.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.setPlayerType(0);
                }
            }
            // The spinner is hidden whether or not a playlist came back, so it also stops when the
            // result is null.
            activity.hideRefreshProgress();
        }
        else if (!"net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "net.mivorio.dev522446.app498195.Audio72300.PlaylistManager.broadcast.ERROR".equals(action)) {
            String playlistStatus = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");

            if (playlistStatus != null) {
	            // The STATUS extra must name a PlaylistStatus constant, and only ERROR_EXPANDING
	            // has an effect here, which is to stop the spinner.
	            PlaylistStatus status = PlaylistStatus.valueOf(playlistStatus);

                switch (status) {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
