package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the playback service and merges its playlist with the one this activity shows.
 */
final class AudioServiceConnection6 implements ServiceConnection
{
	final Audio72341 activity;
	
	AudioServiceConnection6(Audio72341 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
			IBinder service)
	{
		ServiceBinder binder = (ServiceBinder) service;
		activity.audioService = (AudioService) binder.getService();
		// Set before any other step, so later calls can rely on the service being bound.
		activity.serviceBound = true;

		activity.updateSeekBar();
		Audio72341.missingSeekBarFlag();

		// A paused service makes the time display blink when the activity connects.
		if (activity.audioService.getState() == PlaybackState.Paused)
			activity.pauseProgressDisplay();

		// Synchronize the lists: We need to set the current one once the
		// service connects.
		if (activity.playlist != null && activity.audioService != null)
		{
			Playlist other = activity.audioService.getPlaylist();

			// A missing or empty service list is replaced by ours, and playback starts from index
			// 0.
			if (other == null || other.size() == 0)
			{
				// The service has no list yet, so give it ours.
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.setPlayerType(0);
				activity.audioService.setAutoResume(Audio72341.cacheUpdateFlag());
			}
			else
			{
				// With the same items, the service's copy becomes ours, and the adapter is pointed
				// at it so both views share one list.
				if (activity.playlist.hasSameSource(other))
				{
					// The list is the same, so replace ours with the service's version.
					activity.playlist = other;
					activity.audioService.setPlayerType(0);

					// Same with the playlist options.
					activity.audioService.setAutoResume(Audio72341.cacheUpdateFlag());
					Audio72341.cacheUpdateFlag();
					
					PlaylistAdapter pa = (PlaylistAdapter)activity.getListAdapter();
					// The adapter may not exist yet; then it picks up the playlist when it is
					// created.
					if (pa != null) pa.setPlaylist(other);
				}
			}

			Audio72341.cacheUpdateFlag();

			// A refresh requested before the service connected plays track 0 now, and the request is
			// cleared.
			if (activity.playlistRefreshPending)
			{
				activity.playTrackAt(0);
				activity.playlistRefreshPending = false;
			}
		}

		// This runs even without a playlist, so the mode icons always reflect the connected
		// service.
		activity.updateModeIcons();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		// The service reference is kept; only the flag shows that the binding is gone.
		activity.serviceBound = false;
	}
}
