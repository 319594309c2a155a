/*
 * Applies the playlist manager's results to Audio72361. A loaded or expanded playlist replaces the
 * activity's playlist, gets the repeat and shuffle modes stored in preferences, is handed to the
 * audio service and is redrawn. A failed load starts an expansion instead. Both the expansion
 * result and an expansion error end the refresh spinner that expandPlaylist started.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72361$PlaylistManagerReceiver
    extends BroadcastReceiver
{
    final Audio72361 activity;

    public Audio72361$PlaylistManagerReceiver(Audio72361 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Must be computed before activity.playlist is replaced, because the comparison is
            // against the old playlist. It is also true when the service holds no playlist at all,
            // so a fresh service is given this one.
            boolean wasPlayingMyPlaylist =
                (activity.audioService != null) &&
                (activity.audioService.getPlaylist() == null ||
                 activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

            // The modes are read from preferences so the user's choice overrides whatever the
            // loaded playlist carried.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();

            Playlist currentPlaylist =
                Audio72361_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                activity.playlist = currentPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);

                // Keeps the service's current track index when it is working with the same list;
                // this happens before the list view and mode icons are redrawn.
                activity.syncServicePlaylist(activity.playlist);

                activity.refreshList(activity.getListView());
                activity.updatePlaylistModeIcon(
                    activity.getPlaylistMode());
                activity.updateRepeatModeIcon(
                    activity.getRepeatMode());

                // Writes the adopted playlist back through the manager; the PLAYLIST_SAVED
                // broadcast that follows is ignored below.
                activity.savePlaylist();

                // Sync the service only if it was working with our playlist
                if (wasPlayingMyPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.setPlayerType(0);
                }
                activity.updateSeekBar();
                if (activity.audioService != null &&
                    activity.isPlayingPlaylist()) {
                    // updateSeekBar does not start the blinking, so a paused service gets it
                    // restarted here.
                    if (activity.audioService.getState() == PlaybackState.Paused) {
                        if (activity.progressAnimator != null) {
                            activity.progressAnimator.startBlinking();
                        }
                    }
                }
            }
        } else if ("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With no usable saved playlist, expandPlaylist asks the manager to build one from the
            // resource arrays, and the result comes back as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        } else if ("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean wasPlayingMyPlaylist =
                (activity.audioService != null) &&
                (activity.audioService.getPlaylist() == null ||
                 activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();

            Playlist currentPlaylist =
                Audio72361_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                activity.playlist = currentPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);

                activity.syncServicePlaylist(activity.playlist);

                activity.refreshList(activity.getListView());
                activity.updatePlaylistModeIcon(
                    activity.getPlaylistMode());
                activity.updateRepeatModeIcon(activity.getRepeatMode());

                // Same service hand-over as the loaded case, but an expanded playlist is not saved
                // from here because expandPlaylist already asked the manager to save after
                // expanding.
                if (wasPlayingMyPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.setPlayerType(0);
                }
            }

            // Runs even when the manager has no current playlist, so the spinner from
            // expandPlaylist always stops.
            activity.hideRefreshProgress();

        } else if ("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // ignore
        } else if ("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusName = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // The status extra must name a PlaylistStatus constant, or valueOf throws.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status) {
                // Only an expansion error clears the spinner; other statuses change nothing.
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
