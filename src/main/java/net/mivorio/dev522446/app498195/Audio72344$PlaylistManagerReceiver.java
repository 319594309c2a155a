/*
 * Handles the results that the playlist manager service broadcasts for the owning activity. A
 * loaded or expanded playlist is read from the manager's static current playlist and given the
 * shuffle and repeat settings stored in preferences. It is then handed to the audio service and
 * bound to the list. When no saved playlist could be loaded, an expansion is started instead, and
 * an expansion error only hides the refresh spinner. Only the loaded path saves the playlist and
 * refreshes the seek bar. The expanded path always hides the spinner, even when no playlist is
 * available.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio72344$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio72344 activity;

    public Audio72344$PlaylistManagerReceiver(Audio72344 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        
        if ("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // This is computed before the activity's playlist is replaced, so it compares the
            // service's playlist with the old one. It is true when the service has no playlist, or
            // holds the one this screen showed until now, and then the service is switched to the
            // new copy below.
            boolean newAudioService = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            // The modes come from preferences rather than from the loaded playlist, so a stored
            // playlist never overrides the current shuffle and repeat choice.
            RepeatMode repeatMode = activity.currentRepeatMode();
            PlayOrder playOrder = activity.currentPlaylistMode();
            Playlist tmpPlaylist = Audio72344_PlaylistManager.getCurrentPlaylist();
            // When the manager has no current playlist, the activity keeps everything as it was.
            if (tmpPlaylist != null)
            {
                activity.playlist = tmpPlaylist;    

                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);

                activity.syncServicePlaylist(activity.playlist);
                activity.bindListAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.currentPlaylistMode());
                activity.updateRepeatIndicator(activity.currentRepeatMode());
                // Writes the playlist back through the manager with the modes applied here; the
                // PLAYLIST_SAVED reply is ignored.
                activity.savePlaylist();
                if (newAudioService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    // Player type 0 is the value every caller in the activity passes to the
                    // service.
                    activity.audioService.setPlayerType(0);       
                }
                activity.refreshSeekBar();

                if (activity.audioService != null && activity.isPlayingPlaylist())
                {
                    PlaybackState playbackState = activity.audioService.getState();
                    // refreshSeekBar only updates the seek bar and the buttons, so the blinking
                    // pause indicator is started here for a service that is already paused.
                    if (playbackState == PlaybackState.Paused)
                    {
                        if (activity.progressFader != null)
                        {
                            activity.progressFader.startBlinking();
                        }
                    }
                }
            }
        } else
        if ("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // No stored playlist was available, so one is rebuilt from the bundled resource arrays
            // through an expansion. Its result comes back as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        } else
        if ("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            boolean newAudioService = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            RepeatMode repeatMode = activity.currentRepeatMode();
            PlayOrder playOrder = activity.currentPlaylistMode();
            Playlist tmpPlaylist = Audio72344_PlaylistManager.getCurrentPlaylist();
            if (tmpPlaylist != null)
            {                        
                activity.playlist = tmpPlaylist;    

                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);

                activity.syncServicePlaylist(activity.playlist);
                activity.bindListAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.currentPlaylistMode());
                activity.updateRepeatIndicator(activity.currentRepeatMode());

                if (newAudioService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.setPlayerType(0);       
                }    
            }
            
            activity.hideRefreshProgress();
        } else
        if ("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
        {
            // Do nothing
        } else
        if ("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String status = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
            if (status != null)
            {
                // valueOf throws for an unknown status name. Statuses other than ERROR_EXPANDING
                // need no action here.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch (playlistStatus)
                {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();    
                    break;
                }
            }
        }
    }
}
