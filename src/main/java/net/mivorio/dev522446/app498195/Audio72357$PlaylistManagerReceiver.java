/*
 * Reacts to the playlist manager's broadcasts: a loaded or expanded playlist replaces the
 * activity's list while keeping the user's repeat mode and play order, a failed load starts an
 * expansion, and an expansion error hides the spinner. The new list comes from the manager's
 * static current playlist, not from the intent. applyPlaylist hands it to the audio service,
 * carrying over the service's current track and playback state, and then the adapter, indicators
 * and seek bar are refreshed. Only the loaded path saves the playlist again, and only the expanded
 * and expansion-error paths hide the progress spinner.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72357$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio72357 activity;

    public Audio72357$PlaylistManagerReceiver(Audio72357 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced: the service is pointed at the new
            // list only if it had no playlist or held this screen's previous one.
            boolean bindToService = activity.audioService != null &&
                (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // Repeat mode and order are read through the activity's getters, preferences first,
            // before the swap and set on the new list, so a loaded file can't override the user's
            // choices.
            RepeatMode existingRepeatMode = activity.getRepeatMode();
            PlayOrder existingPlayOrder = activity.getPlaylistMode();
            Playlist newPlaylist = Audio72357_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves the activity's list, adapter and indicators
            // untouched.
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(existingRepeatMode);
                activity.playlist.setPlayOrder(existingPlayOrder);
                applyPlaylist(activity.playlist);
                activity.bindPlaylistAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                // Saving straight after a load writes the reapplied repeat mode and play order
                // back to the playlist file.
                activity.savePlaylist();
                // Points the service at the new list whenever it had none or held the previous
                // one, whether or not applyPlaylist returned early.
                if (bindToService) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.setPlayerType(0);
                }
                activity.refreshSeekBar();
                // Rebinding the adapter and seek bar doesn't restart the blink, so a paused
                // service on this list gets it started here.
                if (activity.audioService != null && activity.isPlayingPlaylist() &&
                    activity.audioService.getState() == PlaybackState.Paused)
                    if (activity.progressTicker != null)
                        activity.progressTicker.startBlinking();
            }
        } else if ("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With no saved playlist to load, the list is rebuilt from the resource arrays through
            // expandPlaylist, which also shows the spinner.
            activity.expandPlaylist();
        } else if ("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean bindToService = activity.audioService != null &&
                (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode existingRepeatMode = activity.getRepeatMode();
            PlayOrder existingPlayOrder = activity.getPlaylistMode();
            Playlist newPlaylist = Audio72357_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(existingRepeatMode);
                activity.playlist.setPlayOrder(existingPlayOrder);
                applyPlaylist(activity.playlist);
                activity.bindPlaylistAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                if (bindToService) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.setPlayerType(0);
                }
            }
            activity.hideProgressSpinner();
        } else if ("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                // valueOf throws on an unknown status name; of all statuses only ERROR_EXPANDING
                // is acted on, by hiding the spinner that expandPlaylist showed.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status) {
                    case ERROR_EXPANDING:
                        activity.hideProgressSpinner();
                        break;
                }
            }
        }
    }

    // Hands the new playlist to the service, keeping the service's current track selected.
    private void applyPlaylist(Playlist newPlaylist) {
        if (activity.audioService != null && newPlaylist != null) {
            // The list the service held before the hand-over decides which track stays current and
            // which playback state is copied.
            Playlist originalService = activity.audioService.getPlaylist();
            if (originalService != null) {
                Playlist.prepareComparison();
                // When called from this receiver, activity.playlist is already the new list. If
                // the service's list differs from it and is not the same playlist, the method
                // returns and the service keeps its own list.
                if (!originalService.isEqualTo(activity.playlist)) {
                    if (!originalService.isSamePlaylist(newPlaylist)) return;
                    int newIndex = originalService.getCurrentIndex();
                    // The service's index is kept only while it still points at the item the
                    // service is playing; otherwise that item is searched for in the new list,
                    // first as an item and then by URI. Example: service index 3, but the playing
                    // item now sits at 5 in the new list, so newIndex becomes 5.
                    if (newIndex == -1 || !AudioItem.isSameTrack(originalService.getItem(newIndex), activity.audioService.getCurrentItem())) {
                        AudioItem newItem;
                        newItem = activity.audioService.getCurrentItem();

                        if (newItem != null) {
                            newIndex = newPlaylist.indexOf(newItem);
                            if (newIndex == -1) newIndex = newPlaylist.indexOfUri(newItem.getUri());
                        } else
                            newIndex = -1;
                    }
                    // An index of -1, or one outside the new list, leaves the new list's current
                    // index as it was.
                    if (newPlaylist.isValidIndex(newIndex)) newPlaylist.setCurrentIndex(newIndex);
                }
                // The playback state is copied whenever the service had a list, even when the two
                // lists are equal.
                newPlaylist.setPlaybackState(activity.audioService.getState());
            }
            activity.audioService.setPlaylist(newPlaylist);
            activity.audioService.setPlayerType(0);
        }
    }
}
