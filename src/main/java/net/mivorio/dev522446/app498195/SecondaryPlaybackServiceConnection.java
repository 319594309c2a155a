package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the playback service to an Audio72258 screen; the logic is the same as for the other
 * screen.
 */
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
		audio.onServiceReady();
		Audio72258.access$3900();

		if(audio.audioService.getState() == PlaybackState.Paused)
		{
			Audio72258.access$6400(audio);
		}
		
		if(audio.playlist != null && audio.audioService != null)
		{
			Playlist t_playlist = audio.audioService.getPlaylist();	
			
			// An empty or missing service playlist is replaced by this screen's list, starting at
			// index 0.
			if(t_playlist == null || t_playlist.size() == 0)
			{
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.setCurrentIndex(0);
				audio.audioService.setClientTag(Audio72258.access$4600());
			}
			else if(audio.playlist.isSameSource(t_playlist) == true)
			{
				// When the service's playlist comes from the same source, the screen and its
				// adapter adopt that object instead of replacing it.
				audio.playlist = t_playlist;
				audio.audioService.setCurrentIndex(0);
				audio.audioService.setClientTag(Audio72258.access$4600());
				Audio72258.access$4600();

				final PlaylistAdapter t_adapter = ((PlaylistAdapter)audio.getListAdapter());
				
				if(t_adapter != null)
					t_adapter.setPlaylist(t_playlist);
			}

			Audio72258.access$4600();
			
			if(audio.autoStart)
			{
				Audio72258.access$7200(audio);
				Audio72258.access$7300(audio);
			}
		}

		Audio72258.access$6700(audio);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName p_name)
	{
		// Only the bound flag is cleared; audioService keeps its last reference.
		audio.serviceBound = false;
	}

	final Audio72258 audio;
}
