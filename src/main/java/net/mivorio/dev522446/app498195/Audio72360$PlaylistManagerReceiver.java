/*
 * Keeps the activity's playlist in step with the playlist manager service. On a load or expand
 * result it takes the manager's current playlist and reapplies the stored repeat mode and play
 * order. It then pushes that list to the audio service and the list adapter and refreshes the mode
 * icons. A failed load falls back to expanding from resources, and an expand error hides the
 * refresh spinner. It writes the activity's playlist field directly, so the activity's other
 * methods see the new list as soon as onReceive returns.
 */
package net.mivorio.dev522446.app498195;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for all broadcasts from the PlaylistManager.
 */
public class Audio72360$PlaylistManagerReceiver extends BroadcastReceiver 
{
	final Audio72360 activity;
	
	public Audio72360$PlaylistManagerReceiver(Audio72360 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		if ("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) 
		{
			// autoAdvance is computed before activity.playlist is replaced, so it compares the
			// service's list with the old playlist: it is true when the service has no list or
			// already plays this one, and in that case the service is switched to the new list.
			boolean autoAdvance = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder mode = activity.getPlaylistMode();
			Playlist cp = Audio72360_PlaylistManager.getCurrentPlaylist();
			if (cp != null)
			{
				activity.playlist = cp;
				// The stored preferences win over whatever modes the manager's copy carried.
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(mode);
				Audio72360.updateServicePlaylist(activity, activity.playlist);
				Audio72360.refreshPlaylistAdapter(activity, activity.getListView());
				Audio72360.updateModeIndicators(activity);
				// A freshly loaded list is saved back at once through the manager; the expand
				// branch below does not save here.
				activity.savePlaylist();
				if (autoAdvance)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.setPlayerType(0);
				}
				Audio72360.isPlaybackTraceEnabled();
				activity.refreshSeekBar();
				Audio72360.isPositionTraceEnabled();
				// After refreshSeekBar, a paused service on this list gets the blinking time
				// display again.
				if (activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getState() == PlaybackState.Paused)
				{
					Audio72360.pauseProgressDisplay(activity);
				}
				Audio72360.isCacheTraceEnabled();
			}
		}
		else if ("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// With no saved copy to load, the list is rebuilt from the resource arrays through
			// expandPlaylist.
			activity.expandPlaylist();
		}
		else if ("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean autoAdvance = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder mode = activity.getPlaylistMode();
			Playlist cp = Audio72360_PlaylistManager.getCurrentPlaylist();
			if (cp != null)
			{
				activity.playlist = cp;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(mode);
				Audio72360.updateServicePlaylist(activity, activity.playlist);
				Audio72360.refreshPlaylistAdapter(activity, activity.getListView());
				Audio72360.updateModeIndicators(activity);
				if (autoAdvance)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.setPlayerType(0);
				}
				Audio72360.isCacheTraceEnabled();
			}
			// The spinner is hidden even when the manager reports no current playlist.
			activity.hideRefreshProgress();
		}
		else if (!"net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.ERROR".equals(action))
		{
			// Only ERROR reaches here, since PLAYLIST_SAVED is excluded first; valueOf throws
			// IllegalArgumentException for an unknown status name.
			String errorStr = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS");
			if (errorStr != null)
			{
				PlaylistStatus error = PlaylistStatus.valueOf(errorStr);
				switch (error)
				{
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
