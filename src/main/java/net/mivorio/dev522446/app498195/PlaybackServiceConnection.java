/*
 * Handles binding to the playback service for the Audio72251 screen. It keeps the service,
 * refreshes the seek bar, starts blinking when paused, reconciles the two playlists, then updates
 * the shuffle and repeat indicators.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection
{
	PlaybackServiceConnection(final Audio72251 p_audio)
	{
		super();

		audio = p_audio;
	}

	@Override
	public final void onServiceConnected(final ComponentName p_name, final IBinder p_service)
	{
		audio.audioService = (AudioService)((ServiceBinder)p_service).getService();
		audio.serviceBound = true;
		audio.updateSeekBar();
		Audio72251.missingSeekBarFlag();

		if(audio.audioService.getState() == PlaybackState.Paused)
		{
			audio.progressTimer.startBlinking();
		}
		
		if(audio.playlist != null && audio.audioService != null)
		{
			Playlist t_playlist = audio.audioService.getPlaylist();	
			
			// A missing or empty service playlist is replaced with this screen's playlist.
			if(t_playlist == null || t_playlist.size() == 0)
			{
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.setPlayerType(0);
				audio.audioService.setAutoResume(Audio72251.cacheUpdateFlag());
			}
			else if(audio.playlist.hasSameSource(t_playlist) == true)
			{
				audio.playlist = t_playlist;
				audio.audioService.setPlayerType(0);
				audio.audioService.setAutoResume(Audio72251.cacheUpdateFlag());
				Audio72251.cacheUpdateFlag();

				final PlaylistAdapter t_adapter = ((PlaylistAdapter)audio.getListAdapter());
				
				if(t_adapter != null)
					t_adapter.setPlaylist(t_playlist);
			}

			Audio72251.cacheUpdateFlag();
			
			// autoStart starts playback from track 0 once and is then cleared, so a later
			// reconnect does not restart it.
			if(audio.autoStart)
			{
				audio.playTrack(0);
				audio.autoStart = false;
			}
		}

		audio.updateShuffleIndicator(audio.getShuffleMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	@Override
	public final void onServiceDisconnected(final ComponentName p_name)
	{
		// Disconnect only clears the bound flag; audioService keeps its last reference.
		audio.serviceBound = false;
	}

	final Audio72251 audio;
}
