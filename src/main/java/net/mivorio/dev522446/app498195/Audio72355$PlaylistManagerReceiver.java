/*
 * Reacts to the playlist manager's broadcasts for the player activity. A loaded or expanded
 * playlist is taken from the manager's static current-playlist slot and given the modes read from
 * preferences. It is then synced with the audio service, bound to the list and shown in the
 * indicators. A failed load starts an expansion from resources instead, expansion results and
 * expansion errors both hide the refresh spinner, and a saved notice is ignored.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72355$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio72355 activity;

    public Audio72355$PlaylistManagerReceiver(Audio72355 audio72355) {
        this.activity = audio72355;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean playlistIsPlaying;
            // Computed against the playlist held before this load: true when the service exists
            // and either has no playlist or has this same one; a service on another playlist, or
            // no service, gives false.
            if (this.activity.audioService == null || (this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))) {
                playlistIsPlaying = false;
            } else {
                playlistIsPlaying = true;
            }
            // Modes are read from preferences before the new playlist is installed, so the user's
            // choices override whatever the loaded playlist carried.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder shuffleMode = this.activity.getShuffleMode();
            Playlist playlist = Audio72355_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves the activity's playlist and views untouched.
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(shuffleMode);
                // Syncing comes before binding, so the playlist already carries the service's
                // current index and state when the adapter draws it.
                this.activity.syncPlaylistWithService(this.activity.playlist);
                this.activity.bindListAdapter(this.activity.getListView());
                this.activity.updateShuffleIndicator(this.activity.getShuffleMode());
                this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
                // Only the loaded case saves here; savePlaylist also republishes this playlist as
                // the manager's current one.
                this.activity.savePlaylist();
                // When the service was on the old playlist, it is switched to the new object even
                // if syncPlaylistWithService returned early.
                if (playlistIsPlaying) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.setPlayerType(0);
                }
                this.activity.updateSeekBar();
                // Blinking resumes when the service is paused on this playlist, so the paused look
                // survives the rebind.
                if (!(this.activity.audioService == null || !this.activity.isPlayingPlaylist() || this.activity.audioService.getState() != PlaybackState.Paused || this.activity.positionTimer == null)) {
                    this.activity.positionTimer.startBlinking();
                }
            }
        } else if ("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With nothing loaded, the playlist is rebuilt from the resource arrays; that job
            // answers with PLAYLIST_EXPANDED or an error.
            this.activity.expandPlaylist();
        } else if ("net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // The same installation as a load, but with no save here, since expandPlaylist already
            // asks the manager to save after expanding.
            boolean playlistIsPlaying;
            if (this.activity.audioService == null || (this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))) {
                playlistIsPlaying = false;
            } else {
                playlistIsPlaying = true;
            }
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder shuffleMode = this.activity.getShuffleMode();
            Playlist playlist = Audio72355_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(shuffleMode);
                this.activity.syncPlaylistWithService(this.activity.playlist);
                this.activity.bindListAdapter(this.activity.getListView());
                this.activity.updateShuffleIndicator(this.activity.getShuffleMode());
                this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
                if (playlistIsPlaying) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.setPlayerType(0);
                }
            }
            // The spinner is hidden even when no playlist arrived.
            this.activity.hideRefreshProgress();
        } else if (!"net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
            if (status != null) {
                switch (PlaylistStatus.valueOf(status)) {
                    case ERROR_EXPANDING:
                        this.activity.hideRefreshProgress();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
