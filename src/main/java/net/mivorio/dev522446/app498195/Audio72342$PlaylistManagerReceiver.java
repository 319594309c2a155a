/*
 * Handles the playlist manager's results for the activity. A loaded or expanded playlist replaces
 * the activity's playlist, takes the stored repeat and shuffle settings, is synced with the
 * playback service and is redrawn. A not-loaded result starts an expansion from the resource
 * arrays. An expansion error hides the refresh spinner. The playlist object itself is read through
 * Audio72342_PlaylistManager.getCurrentPlaylist, not from the intent.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72342$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio72342 audioActivity;

    public Audio72342$PlaylistManagerReceiver(Audio72342 audioActivity)
    {
        super();
        this.audioActivity = audioActivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        boolean shouldStartPlayback = false;
        String action = intent.getAction();
        if ("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // This is decided before the playlist is replaced, so isSamePlaylist compares the
            // service's playlist with the activity's previous one. The new list is handed to the
            // service only when the service has no playlist or was already playing this activity's
            // list.
            if (audioActivity.audioService != null && (audioActivity.audioService.getPlaylist() == null
                    || audioActivity.audioService.getPlaylist().isSamePlaylist(audioActivity.playlist))) {
                shouldStartPlayback = true;
            }
            RepeatMode loadedRepeatMode = audioActivity.loadRepeatMode();
            PlayOrder playOrder = audioActivity.loadShuffleMode();
            // A null result skips every update and leaves the old playlist and views in place.
            Playlist loadedList = Audio72342_PlaylistManager.getCurrentPlaylist();
            if (loadedList != null) {
                audioActivity.playlist = loadedList;
                audioActivity.playlist.setRepeatMode(loadedRepeatMode);
                audioActivity.playlist.setPlayOrder(playOrder);
                Audio72342.syncServicePlaylist(audioActivity, audioActivity.playlist);
                Audio72342.refreshList(audioActivity, audioActivity.getListView());
                // Only the LOADED path writes the playlist back. The EXPAND request built by
                // expandPlaylist already sets SAVE_AFTER_EXPANDING.
                audioActivity.savePlaylist();
                if (shouldStartPlayback) {
                    audioActivity.audioService.setPlaylist(audioActivity.playlist);
                    audioActivity.audioService.setPlayerType(1);
                }
                Audio72342.updatePlaylistViews();
                Audio72342.moveToCurrentTrack();
                Audio72342.updateCacheStatus();
            }
        } else if ("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No stored playlist was usable, so the list is rebuilt from the track resource
            // arrays. The PLAYLIST_EXPANDED branch below handles the outcome.
            audioActivity.expandPlaylist();
        } else if ("net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            if (audioActivity.audioService != null && (audioActivity.audioService.getPlaylist() == null
                    || audioActivity.audioService.getPlaylist().isSamePlaylist(audioActivity.playlist))) {
                shouldStartPlayback = true;
            }
            RepeatMode loadedRepeatMode = audioActivity.loadRepeatMode();
            PlayOrder playOrder = audioActivity.loadShuffleMode();
            Playlist loadedList = Audio72342_PlaylistManager.getCurrentPlaylist();
            if (loadedList != null) {
                audioActivity.playlist = loadedList;
                audioActivity.playlist.setRepeatMode(loadedRepeatMode);
                audioActivity.playlist.setPlayOrder(playOrder);
                Audio72342.syncServicePlaylist(audioActivity, audioActivity.playlist);
                Audio72342.refreshList(audioActivity, audioActivity.getListView());
                if (shouldStartPlayback) {
                    audioActivity.audioService.setPlaylist(audioActivity.playlist);
                    audioActivity.audioService.setPlayerType(1);
                }
                Audio72342.updateCacheStatus();
            }
            // The spinner started by expandPlaylist is hidden even when no playlist was produced.
            audioActivity.hideRefreshProgress();
        } else if (!"net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
            if (status != null) {
                // valueOf throws IllegalArgumentException when the STATUS extra names no
                // PlaylistStatus constant.
                PlaylistStatus statusObject = PlaylistStatus.valueOf(status);
                switch (statusObject) {
                    case ERROR_EXPANDING:
                        audioActivity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
