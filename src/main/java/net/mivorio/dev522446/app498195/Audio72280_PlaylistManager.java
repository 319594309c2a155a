/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome by broadcast. LOAD reads a cached playlist file and checks its age, EXPAND
 * builds a fuller playlist from four string-array resources, and SAVE writes the current playlist
 * to a file. Results are kept in the static currentPlaylist, which every instance and the static
 * accessors share. Each step records its PlaylistStatus both in a field and in private
 * SharedPreferences, so other components can poll it through getStoredStatus without binding to
 * the service. CANCEL is acted on in onStartCommand on the main thread, so it can reach running
 * work through the volatile fields.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio72280_PlaylistManager  extends IntentService 
{
	// Current playlist.
	//
	private static Playlist currentPlaylist;
	
	/**
	 * Set only by a CANCEL intent and never cleared on this instance, so any LOAD or EXPAND still
	 * queued behind it ends in a cancelled status.
	 */
	private volatile boolean cancelled;
	/**
	 * Holds the PlaylistFile of the latest load or save, so onStartCommand and onDestroy can mark
	 * it cancelled from another thread.
	 */
	private volatile PlaylistFile playlistCache;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Mirrors the last value written by setStatus; broadcastError and the PLAYLIST_NOT_LOADED
	 * intent read it, so it has to be set before they are sent.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	

	static Playlist getCurrentPlaylist() 
	{
		return currentPlaylist;
	}
	
	// Set the current playlist to the specified playlist.
	//
	static void setCurrentPlaylist(Playlist p) 
	{
		currentPlaylist = p;
	}

	// Checks the status of playlist management.
	//
	static boolean isExpanding(ContextWrapper context) 
	{
		PlaylistStatus status = getStoredStatus(context);
		return (status == PlaylistStatus.EXPANDING);
	}
	
	// Checks whether a playlist is loading or expanding.
	//
	static boolean isLoadingOrExpanding(ContextWrapper context) 
	{
		PlaylistStatus status = getStoredStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	// Checks whether a playlist is saving or expanding.
	//
	static boolean isSavingOrExpanding(ContextWrapper context) 
	{
		PlaylistStatus status = getStoredStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	// Reads the status of playlist management.
	//
	static PlaylistStatus getStoredStatus(ContextWrapper context) 
	{
		// Default status
		//
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		// Must use the same preferences name as setStatus, or readers would always get UNKNOWN.
		final SharedPreferences prefs = context.getSharedPreferences(
			"net.mivorio.dev522446.app498195.Audio72280.PlaylistManager", Context.MODE_PRIVATE);
		
		if (prefs != null && prefs.contains("STATUS"))
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		
		return status;
	}
	
	/**
	 * Creates a playlist manager service.
	 */
	public Audio72280_PlaylistManager()
	{
		super("Audio72280_PlaylistManager");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		if (intent != null) 
		{
			final String action = intent.getAction();

			if ("net.mivorio.dev522446.app498195.Audio72280.PlaylistManager.action.LOAD".equals(action)) 
			{
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
				// With no extra, the limit is 86400000 ms, which is 24 hours; loadPlaylist treats
				// zero or a negative limit as no limit.
				final long maxFileAgeMilliseconds = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS",
					86400000L);

				if (filename != null && !"".equals(filename)) 
				{
					// loadPlaylist sets FRESH, STALE, NOT_FOUND or ERROR_LOADING, or leaves
					// LOADING if the file was cancelled, and returns null in every case but FRESH.
					final Playlist playlist = loadPlaylist(filename, maxFileAgeMilliseconds);

					// Make sure that the task is not cancelled or suspended.
					//
					if (!cancelled && (playlistCache == null || !playlistCache.isCancelled()) &&
						(playlistExpander == null || !playlistExpander.isCancelled())) {
						if (playlist != null) 
						{
							final Intent playlistLoadedIntent = new Intent();
							
							if (playlistLoadedIntent != null) 
							{
								playlistLoadedIntent.setAction("net.mivorio.dev522446.app498195.Audio72280.PlaylistManager.broadcast.PLAYLIST_LOADED");
								playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Stored before the broadcast is sent, so a receiver that calls
								// getCurrentPlaylist sees the new playlist.
								Audio72280_PlaylistManager.currentPlaylist = playlist;
								
								// Send the file name along with the notification.
								//
								playlistLoadedIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);

								sendBroadcast(playlistLoadedIntent);
							}
						}
						else 
						{
							// Broadcast the status.
							//
							final Intent errorIntent = new Intent();

							if (errorIntent != null) 
							{
								errorIntent.setAction("net.mivorio.dev522446.app498195.Audio72280.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
								errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Carries the status left by loadPlaylist: STALE, NOT_FOUND,
								// ERROR_LOADING, or LOADING if the file was cancelled.
								errorIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
								
								// Send the file name along with the status.
								//
								errorIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);

								sendBroadcast(errorIntent);
							}
						}
					} 
					else 
					{
						// Cancellation overrides whatever loadPlaylist set, even when a playlist
						// was read.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} 
				else 
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} 
			else if ("net.mivorio.dev522446.app498195.Audio72280.PlaylistManager.action.EXPAND".equals(action)) 
			{
				setStatus(PlaylistStatus.EXPANDING);
				// Keep a local copy of the current playlist.
				//
				final Playlist playlist = currentPlaylist;

				if (playlist != null) 
				{
					final String playlistId = playlist.getId();
					// Each id is 0 when its extra is absent; 0 is never a valid resource id, and
					// Resources.getStringArray throws NotFoundException for an unknown id, so
					// callers need to pass all four.
					final int filesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;
					
					// A null filename passes this test, so the save flag is still read;
					// savePlaylist then rejects the null name and broadcasts ERROR_SAVING.
					if (!"".equals(filename)) 
					{
						saveAfterExpanding = intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}

					Playlist expandedPlaylist = null;

					if (cancelled) 
					{
						// Task has been cancelled, broadcast the status.
						//
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					} 
					else if (playlist != null) 
					{
						final Resources resources = getResources();

						if (resources != null) 
						{
							// Stored in the field before building so a CANCEL arriving meanwhile
							// can call cancel on it.
							playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getTitle());

							if (playlistExpander != null) 
							{
								final String[] files = resources.getStringArray(filesResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descriptions = resources.getStringArray(descriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);
								expandedPlaylist = playlistExpander
									.setDescription(playlist.getDescription())
									.setAuthor(playlist.getAuthor())
									.setImageUrl(playlist.getImageUrl())
									.setDefaultTrackType(playlist.getDefaultTrackType())
									.addTracks(files, titles, descriptions, trackTypes)
									.build();
							}
						}
					}

					// Checked before the result, so a cancelled expansion reports
					// CANCELLED_EXPANDING even if build returned a playlist.
					if (playlistExpander != null && playlistExpander.isCancelled()) 
					{
						// Expander has been cancelled, broadcast the status.
						//
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} 
					else if (expandedPlaylist != null) 
					{
						// Set before the broadcast so a receiver polling getStoredStatus on
						// receipt sees EXPANDED.
						setStatus(PlaylistStatus.EXPANDED);
						
						if (expandedPlaylist != null) 
						{
							final Intent playlistExpandedIntent = new Intent();

							if (playlistExpandedIntent != null) 
							{
								playlistExpandedIntent.setAction("net.mivorio.dev522446.app498195.Audio72280.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
								playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = expandedPlaylist;

								// Send the playlist ID of the expanded playlist.
								//
								playlistExpandedIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());

								sendBroadcast(playlistExpandedIntent);
							}
						}

						// Save the expanded playlist if requested.
						//
						if (saveAfterExpanding) 
						{
							// Runs after the expanded broadcast, so receivers get
							// PLAYLIST_EXPANDED first and then PLAYLIST_SAVED or an error.
							savePlaylist(expandedPlaylist, filename);
						}
					} 
					else 
					{
						// Broadcast the status.
						//
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} 
				else 
				{
					// Broadcast the status.
					//
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} 
			else if ("net.mivorio.dev522446.app498195.Audio72280.PlaylistManager.action.SAVE".equals(action)) 
			{
				setStatus(PlaylistStatus.SAVING);
				// savePlaylist handles a null playlist or filename by setting ERROR_SAVING and
				// broadcasting the error.
				savePlaylist(currentPlaylist, intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"));
			} 
			else if ("net.mivorio.dev522446.app498195.Audio72280.PlaylistManager.action.CANCEL".equals(action)) 
			{
				// Nothing to do, onStartCommand will cancel any playlist file or expander objects.
			}

		}
	}
	
	/**
	 * Cancels any unfinished playlist file or expander work.
	 */
	@Override
	public void onDestroy() 
	{
		// A file that is being saved is left alone, so destroying the service doesn't mark the
		// write cancelled.
		if (status != PlaylistStatus.SAVING && playlistCache != null &&
			(playlistCache.isPending() || playlistCache.isRunning())) 
		{
			playlistCache.state = TaskState.CANCELLED;
		}

		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) 
		{
			playlistExpander.cancel();
		}
		
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// onStartCommand runs on the main thread while onHandleIntent may be busy on the worker,
		// so this is how cancellation reaches running work.
		if (intent != null && "net.mivorio.dev522446.app498195.Audio72280.PlaylistManager.action.CANCEL".equals(intent.getAction())) 
		{
			cancelled = true;
			
			if (playlistCache != null) 
			{
				playlistCache.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null) 
			{
				playlistExpander.cancel();
			}
			
			// The intent is still passed to super below, so it is queued and later reaches the
			// CANCEL branch of onHandleIntent, which does nothing.
			stopSelf();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	// Broadcasts an error.
	//
	private void broadcastError(String filename, String playlistId) 
	{
		final Intent errorIntent = new Intent();
		
		if (errorIntent != null) 
		{
			errorIntent.setAction("net.mivorio.dev522446.app498195.Audio72280.PlaylistManager.broadcast.ERROR");
			errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// The status comes from the field, so callers call setStatus first; every caller here
			// does.
			errorIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());

			// If a file name has been passed, send it as part of the error intent.
			//
			if (filename != null) 
			{
				errorIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
			}
			
			// If a playlist ID has been passed, send it as part of the error intent.
			//
			if (playlistId != null) 
			{
				errorIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
			}
			
			sendBroadcast(errorIntent);
		}
	}
	
	// Save a playlist based on the specified file name.
	//
	private void savePlaylist(Playlist playlist, String filename) 
	{
		// A null or empty filename, or a null playlist, skips straight to the ERROR_SAVING path
		// below.
		if (playlist != null && filename != null && !"".equals(filename)) 
		{
			setStatus(PlaylistStatus.SAVING);
			playlistCache = new PlaylistFile(playlist);

			if (playlistCache != null) 
			{
				try 
				{
					// On success the method returns from inside the try; only an IOException falls
					// through to the shared failure path.
					playlistCache.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					
					// Notify receivers that the playlist has been saved.
					final Intent savedIntent = new Intent();
					
					if (savedIntent != null) 
					{
						savedIntent.setAction("net.mivorio.dev522446.app498195.Audio72280.PlaylistManager.broadcast.PLAYLIST_SAVED");
						savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						savedIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(savedIntent);
					}
				
					return;
				} 
				catch (IOException e) 
				{
					// Log error.
					//
					e.printStackTrace();
				}
			}
		}
		
		// Failed to save playlist, broadcast the error code.
		//
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	// Loads a playlist based on the specified file name.
	//
	private Playlist loadPlaylist(String filename, long maxFileAgeMilliseconds) 
	{
		Playlist playlist = null;
		// Replaces any earlier PlaylistFile, so cancel requests from here on act on this load.
		playlistCache = new PlaylistFile();

		if (playlistCache != null) 
		{
			try 
			{
				// Taken before load, so the time spent reading the file does not add to the
				// measured age.
				final long currentTime = System.currentTimeMillis();
				playlistCache.load(this, filename);

				// Make sure that the loading or saving isn't cancelled or suspended.
				//
				if (!(playlistCache.isCancelled() || playlistCache.isFailed())) 
				{
					final long creationTime = playlistCache.timestamp;
					final long ageMilliseconds = currentTime - creationTime;

					// A negative age means the stored timestamp is later than now and counts as
					// stale. Example: limit 86400000, timestamp 3600000 ms before now gives age
					// 3600000, within the limit, so FRESH.
					if (maxFileAgeMilliseconds <= 0 || (ageMilliseconds >= 0 && ageMilliseconds <= maxFileAgeMilliseconds)) 
					{
						// Try to load the playlist from the file.
						//
						playlist = playlistCache.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} 
					else 
					{
						// Playlist has expired.
						//
						playlist = null;
						setStatus(PlaylistStatus.STALE);
					}
				}
				else if (playlistCache.isFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} 
			catch (FileNotFoundException e) 
			{
				// Fail silently.
				//
				playlist = null;
				// A missing file is an expected case, so nothing is logged.
				setStatus(PlaylistStatus.NOT_FOUND);
			} 
			catch (IOException e) 
			{
				// Log error.
				//
				e.printStackTrace();
				playlist = null;
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	// Sets the status of playlist mangement.
	//
	private void setStatus(PlaylistStatus s) 
	{
		status = s;
		
		final SharedPreferences prefs = getSharedPreferences(
			"net.mivorio.dev522446.app498195.Audio72280.PlaylistManager", Context.MODE_PRIVATE);
		
		if (prefs != null) 
		{
			final SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null) 
			{
				editor.putString("STATUS", s.name());
				// commit writes synchronously, so the stored status is in place before the
				// broadcast that usually follows.
				editor.commit();
			}
		}
	}
}
