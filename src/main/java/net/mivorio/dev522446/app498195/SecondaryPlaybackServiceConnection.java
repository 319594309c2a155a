/*
 * Handles binding to the playback service for the Audio72258 screen. It stores the service,
 * refreshes the seek bar and, if paused, starts the blink timer. It then reconciles playlists with
 * the service, handles a pending auto start and updates the shuffle and repeat indicators.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryPlaybackServiceConnection implements ServiceConnection
{
	SecondaryPlaybackServiceConnection(final Audio72258 p_audio)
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
		Audio72258.missingSeekBarFlag();

		// The blinking is started only for the Paused state; other states leave the timer as it
		// is.
		if(audio.audioService.getState() == PlaybackState.Paused)
		{
			audio.progressTimer.startBlinking();
		}
		
		if(audio.playlist != null && audio.audioService != null)
		{
			Playlist t_playlist = audio.audioService.getPlaylist();	
			
			// An empty or missing service playlist is replaced by this screen's list.
			if(t_playlist == null || t_playlist.size() == 0)
			{
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.setPlayerType(0);
				audio.audioService.setAutoResume(Audio72258.cacheUpdateFlag());
			}
			else if(audio.playlist.hasSameSource(t_playlist) == true)
			{
				// With the same source, the service's list wins: the screen takes it over and the
				// adapter is switched to it, so both show one copy.
				audio.playlist = t_playlist;
				audio.audioService.setPlayerType(0);
				audio.audioService.setAutoResume(Audio72258.cacheUpdateFlag());
				Audio72258.cacheUpdateFlag();

				final PlaylistAdapter t_adapter = ((PlaylistAdapter)audio.getListAdapter());
				
				if(t_adapter != null)
					t_adapter.setPlaylist(t_playlist);
			}

			Audio72258.cacheUpdateFlag();
			
			// Track 0 plays once and autoStart is reset, so a reconnect does not play again.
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
		// Only the flag is cleared; the stored audioService reference stays.
		audio.serviceBound = false;
	}

	final Audio72258 audio;
}
