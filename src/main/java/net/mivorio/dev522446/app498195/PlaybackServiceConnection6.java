/*
 * Wires Audio72350 to the bound audio service. It stores the service, refreshes the controls and
 * then reconciles playlists. If the service already holds a nonempty playlist from the same
 * source, the activity adopts that playlist and points its adapter at it. If the service has no
 * playlist, or an empty one, it is given the activity's playlist. A pending auto-play then starts
 * the first track, and mode indicators are updated last.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection6 implements ServiceConnection
{
	final Audio72350 activity;

	PlaybackServiceConnection6(Audio72350 audio)
	{
		this.activity = audio;
	}

	public final void onServiceConnected(ComponentName componentName, IBinder iBinder)
	{
		this.activity.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
		this.activity.serviceBound = true;
		this.activity.updateControls();
		Audio72350.missingSeekBarFlag();
		if (this.activity.audioService.getState() == PlaybackState.Paused)
		{
			Audio72350.pauseProgressDisplay(this.activity);
		}

		if (this.activity.playlist != null && this.activity.audioService != null)
		{
			Playlist servicePlaylist = this.activity.audioService.getPlaylist();
			if (servicePlaylist != null && servicePlaylist.size() != 0)
			{
				// A nonempty service playlist from a different source is left alone, and the
				// activity keeps its own playlist.
				if (this.activity.playlist.hasSameSource(servicePlaylist))
				{
					this.activity.playlist = servicePlaylist;
					this.activity.audioService.setPlayerType(0);
					this.activity.audioService.setAutoResume(Audio72350.cacheUpdateFlag());
					Audio72350.cacheUpdateFlag();
					PlaylistAdapter listAdapter = (PlaylistAdapter) this.activity.getListAdapter();
					if (listAdapter != null)
					{
						listAdapter.setPlaylist(servicePlaylist);
					}
				}
			}
			else
			{
				this.activity.audioService.setPlaylist(this.activity.playlist);
				this.activity.audioService.setPlayerType(0);
				this.activity.audioService.setAutoResume(Audio72350.cacheUpdateFlag());
			}

			Audio72350.cacheUpdateFlag();
			// Auto-play is checked only when the activity has a playlist.
			if (this.activity.autoPlayPending)
			{
				Audio72350.playFirstTrack(this.activity);
				Audio72350.clearAutoStart(this.activity);
			}
		}

		Audio72350.updateModeIndicators(this.activity);
	}

	public final void onServiceDisconnected(ComponentName componentName)
	{
		// Only the bound flag is cleared; the audioService reference is kept.
		this.activity.serviceBound = false;
	}
}
