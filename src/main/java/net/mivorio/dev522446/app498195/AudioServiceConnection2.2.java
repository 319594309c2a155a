package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the playback service and syncs playlists between them.
 */
final class AudioServiceConnection2 implements ServiceConnection
{
	final Audio72367 audio;

	AudioServiceConnection2(Audio72367 audio)
	{
		this.audio = audio;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{

		// Fields are set before onAudioServiceConnected so that callback sees a bound service.
		audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		audio.audioServiceBound = true;

		audio.onAudioServiceConnected();
		Audio72367.access$3900();
		if (audio.audioService.getState() == PlaybackState.Paused)
		{
			Audio72367.access$6400(audio);
		}
		if (audio.playlist != null && audio.audioService != null)
		{
			Playlist playlist = audio.audioService.getPlaylist();
			// An empty or missing service playlist is replaced with this activity's playlist; a
			// non-empty one is adopted only if it holds the same items, otherwise it is left
			// untouched.
			if (playlist != null && playlist.size() != 0)
			{
				if (audio.playlist.hasSameItems(playlist))
				{
					// The service's instance is adopted so the adapter and service share one
					// object.
					audio.playlist = playlist;
					audio.audioService.setTrackIndex(0);
					audio.audioService.setClientName(Audio72367.access$4600());
					Audio72367.access$4600();

					PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
					if (adapter != null)
					{
						adapter.setPlaylist(playlist);
					}
				}
			}
			else
			{
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.setTrackIndex(0);
				audio.audioService.setClientName(Audio72367.access$4600());
			}
			Audio72367.access$4600();

			// Playback is started only after the service holds a playlist.
			if (audio.playOnConnect)
			{
				Audio72367.access$7200(audio);
				Audio72367.access$7300(audio);
			}
		}
		Audio72367.access$6700(audio);

	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Only the flag is cleared; audioService keeps its reference, so callers check
		// audioServiceBound.
		audio.audioServiceBound = false;
	}
}
