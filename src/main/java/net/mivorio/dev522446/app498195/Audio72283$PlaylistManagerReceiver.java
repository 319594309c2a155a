/*
 * Reacts to the playlist manager service's broadcasts on behalf of the activity. When a playlist
 * has been loaded or expanded, it takes the manager's current playlist, applies the stored repeat
 * and shuffle modes, and hands it to the audio service. It then rebuilds the list and mode icons
 * and, after a load, writes the file back. A failed load triggers an expansion, and an expansion
 * error hides the refresh spinner. Loaded and expanded playlists follow the same steps except for
 * the save, the seek-bar refresh and the spinner.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72283$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio72283 activity;

    public Audio72283$PlaylistManagerReceiver(Audio72283 activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before the activity's playlist is replaced. It is true when the service has
            // no playlist, or holds the one the activity showed until now, so the service follows
            // the new list only if it wasn't playing some other one.
            boolean serviceHasPlaylist = (this.activity.audioService != null && this.activity.audioService.getPlaylist() == null) || (this.activity.audioService != null && this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
            // The modes come from the stored preferences, so the user's choice carries over to the
            // new playlist object.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder shuffleMode = this.activity.getShuffleMode();
            Playlist loadedPlaylist = Audio72283_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                this.activity.playlist = loadedPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(shuffleMode);
                // The loaded playlist is assigned first because syncServicePlaylist compares the
                // service's playlist with the activity's playlist field.
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshListAdapter(this.activity.getListView());
                this.activity.updateShuffleIcon(this.activity.getShuffleMode());
                this.activity.updateRepeatIcon(this.activity.getRepeatMode());
                // Writes the playlist, which now carries the stored modes, back to the same file
                // through the manager.
                this.activity.savePlaylistFile();
                if (serviceHasPlaylist) {
                    // Player type 0 is the value every playlist handover in the activity uses.
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.setPlayerType(0);
                }
                this.activity.refreshSeekBar();
                // If the service is paused on this playlist, the current time starts blinking
                // again after the reload.
                if (!(this.activity.audioService == null || !this.activity.isPlaybackActive() || this.activity.audioService.getState() != PlaybackState.Paused || this.activity.repeatingTimer == null)) {
                    this.activity.repeatingTimer.startBlinking();
                }
            }
        } else if ("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When the manager reports that no playlist was loaded, the activity starts an
            // expansion; its result comes back as PLAYLIST_EXPANDED.
            this.activity.expandPlaylist();
        } else if ("net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean serviceHasPlaylist = (this.activity.audioService != null && this.activity.audioService.getPlaylist() == null) || (this.activity.audioService != null && this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder shuffleMode = this.activity.getShuffleMode();
            Playlist loadedPlaylist = Audio72283_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                this.activity.playlist = loadedPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(shuffleMode);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshListAdapter(this.activity.getListView());
                this.activity.updateShuffleIcon(this.activity.getShuffleMode());
                this.activity.updateRepeatIcon(this.activity.getRepeatMode());
                if (serviceHasPlaylist) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.setPlayerType(0);
                }
            }
            // The spinner is hidden even when no playlist came back, which ends the refresh that
            // expandPlaylist started.
            this.activity.hideRefreshSpinner();
        } else if (!"net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "net.mivorio.dev522446.app498195.Audio72283.PlaylistManager.broadcast.ERROR".equals(action)) {
            // Only ERROR gets here, because PLAYLIST_SAVED is excluded. A status name that isn't a
            // PlaylistStatus constant makes valueOf throw, and only ERROR_EXPANDING has an effect.
            String statusString = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                switch (PlaylistStatus.valueOf(statusString)) {
                    case ERROR_EXPANDING:
                        this.activity.hideRefreshSpinner();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
