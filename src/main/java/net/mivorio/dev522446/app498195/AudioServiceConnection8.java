package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the bound audio service and syncs playlist, play mode and pending selection with it.
 */
final class AudioServiceConnection8 implements ServiceConnection {
	final Audio72357 activity;

	AudioServiceConnection8(Audio72357 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		activity.audioService = (AudioService)((ServiceBinder)service).getService();
		activity.serviceBound = true;
		activity.refreshSeekBar();
		Audio72357.getLogTag();
		// Restores the paused display when binding to an already paused service.
		if (activity.audioService.getState() == PlaybackState.Paused) {
			Audio72357.updatePausedState(activity);
		}
		if (activity.playlist != null && activity.audioService != null) {
			final Playlist serviceList = activity.audioService.getPlaylist();
			if (serviceList == null || serviceList.getCount() == 0) {
				// The service has no playlist yet, so hand it ours.
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.selectTrack(0);
				activity.audioService.setPlayMode(Audio72357.getPlayMode());
			} else if (activity.playlist.matches(serviceList)) {
				activity.playlist = serviceList;
				activity.audioService.selectTrack(0);
				activity.audioService.setPlayMode(Audio72357.getPlayMode());
				Audio72357.getPlayMode();
				PlaylistAdapter listAdapter = (PlaylistAdapter)activity.getListAdapter();
				if (listAdapter != null) {
					listAdapter.setPlaylist(serviceList);
				}
			}
			// A different, non-empty service playlist is left alone.
			Audio72357.getPlayMode();
			
			// A selection made before binding is applied only now that the service exists.
			if (activity.pendingSelection) {
				Audio72357.applyPendingSelection(activity);
				Audio72357.finishPendingSelection(activity);
			}
		}
		Audio72357.refreshControls(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// Only the flag is cleared; audioService keeps its last reference.
		activity.serviceBound = false;
	}
}
