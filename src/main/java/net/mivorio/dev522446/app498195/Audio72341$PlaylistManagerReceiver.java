/*
 * Reacts to the playlist manager's broadcasts. A playlist that has been loaded or expanded
 * replaces the activity's playlist and keeps the shuffle and repeat modes stored in preferences.
 * It is then merged into the service, shown in the list and, when the service was following this
 * activity, handed to the service. A playlist that could not be loaded triggers an expand from
 * resources. An error while expanding, like a finished expand, hides the refresh spinner.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72341$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio72341 activity;
    
    public Audio72341$PlaylistManagerReceiver(final Audio72341 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // This is computed before the activity's playlist is replaced. It is true when the
            // service has no playlist or holds the old one, so the service is switched to the new
            // object only if it was following this activity; it is false when no service is bound.
            final boolean b = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
            // The modes come from preferences rather than from the loaded playlist, so a playlist
            // file saved with other modes does not override the user's current choice.
            final RepeatMode repeatMode = this.activity.getRepeatMode();
            final PlayOrder playlistMode = this.activity.getPlaylistMode();
            final Playlist currentPlaylist = Audio72341_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                this.activity.playlist = currentPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playlistMode);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshListAdapter(this.activity.getListView());
                this.activity.updateModeIcons();
                // Only the loaded branch re-saves at once. The expanded branch does not call
                // savePlaylist, because the expand request built by the activity carries
                // SAVE_AFTER_EXPANDING.
                this.activity.savePlaylist();
                if (b) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.setPlayerType(0);
                }
                this.activity.updateSeekBar();
                // updateSeekBar shows the time steadily, so a paused service needs the blinking
                // started again afterwards.
                if (this.activity.audioService != null && this.activity.isCurrentPlaylistPlaying() && this.activity.audioService.getState() == PlaybackState.Paused) {
                    this.activity.pauseProgressDisplay();
                }
            }
        }
        else if ("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Nothing usable was loaded, so the playlist is rebuilt from the resource arrays; the
            // result arrives later as PLAYLIST_EXPANDED or ERROR.
            this.activity.expandPlaylist();
        }
        else if ("net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            final boolean b2 = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
            final RepeatMode repeatMode2 = this.activity.getRepeatMode();
            final PlayOrder playlistMode2 = this.activity.getPlaylistMode();
            final Playlist currentPlaylist2 = Audio72341_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist2 != null) {
                this.activity.playlist = currentPlaylist2;
                this.activity.playlist.setRepeatMode(repeatMode2);
                this.activity.playlist.setPlayOrder(playlistMode2);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshListAdapter(this.activity.getListView());
                this.activity.updateModeIcons();
                if (b2) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.setPlayerType(0);
                }
            }
            // This runs even when the manager has no current playlist, so the spinner never stays
            // on after an expand finishes.
            this.activity.hideRefreshProgress();
        }
        else if (!"net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "net.mivorio.dev522446.app498195.Audio72341.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String stringExtra = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
            if (stringExtra != null) {
                final PlaylistStatus value = PlaylistStatus.valueOf(stringExtra);
                switch (value) {
                    case ERROR_EXPANDING: {
                        this.activity.hideRefreshProgress();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
