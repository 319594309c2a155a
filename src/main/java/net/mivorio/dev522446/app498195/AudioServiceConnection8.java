/*
 * Connects the activity to the playback service. On connect it stores the service and marks it
 * bound, refreshes the seek bar, and starts the time blink if playback is paused. It then
 * reconciles the activity's playlist with the service's, plays a deferred selection and refreshes
 * the shuffle and repeat indicators. On disconnect only the bound flag changes.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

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
		Audio72357.missingSeekBarFlag();
		// Starts the time display blinking when binding to an already paused service.
		if (activity.audioService.getState() == PlaybackState.Paused) {
			activity.progressTicker.startBlinking();
		}
		// A playlist from a different source than the service's is left as it is on both sides,
		// but a deferred selection below still plays.
		if (activity.playlist != null && activity.audioService != null) {
			final Playlist serviceList = activity.audioService.getPlaylist();
			if (serviceList == null || serviceList.size() == 0) {
				// The service has no playlist yet, so hand it ours.
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.setPlayerType(0);
				activity.audioService.setAutoResume(Audio72357.cacheUpdateFlag());
			} else if (activity.playlist.hasSameSource(serviceList)) {
				// The activity and its list adapter now share the service's own playlist object,
				// so both show what the service plays.
				activity.playlist = serviceList;
				activity.audioService.setPlayerType(0);
				activity.audioService.setAutoResume(Audio72357.cacheUpdateFlag());
				Audio72357.cacheUpdateFlag();
				PlaylistAdapter listAdapter = (PlaylistAdapter)activity.getListAdapter();
				if (listAdapter != null) {
					listAdapter.setPlaylist(serviceList);
				}
			}
			Audio72357.cacheUpdateFlag();
			
			// A selection made before binding plays track 0 once, and the flag is cleared so a
			// later reconnect does not play it again.
			if (activity.pendingSelection) {
				activity.playTrack(0);
				activity.pendingSelection = false;
			}
		}
		// The indicators are refreshed on every connect, even when the activity has no playlist.
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// Only the flag is cleared here; the audioService reference itself is kept.
		activity.serviceBound = false;
	}
}
