/*
 * Runs playlist load, expand and save requests one at a time on a background worker, keeping the
 * playlist they act on in a static field shared with callers. Each step records a PlaylistStatus
 * both in memory and in private preferences. That lets other components ask for progress through
 * the static helpers without holding a reference to the service. Results go out as broadcasts
 * carrying filename, playlist id or status extras. A CANCEL request is handled on the main thread
 * and marks any running file or expander task as cancelled, and the worker checks for that after
 * each long step.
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

public class Audio72344_PlaylistManager
	extends IntentService
{
	/**
	 * Written by onStartCommand on the main thread and read by onHandleIntent on the worker
	 * thread, hence volatile so the worker sees the change.
	 */
	private volatile boolean cancelRequested = false;
	/**
	 * In-memory copy of the last status passed to updateStatus. It is read for the STATUS extra in
	 * broadcasts and by onDestroy.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Holds the file task currently loading or saving, so the main thread can mark it CANCELLED
	 * while the worker is still inside load or save.
	 */
	private volatile PlaylistFile playlistFile = null;
	/**
	 * Holds the expander built by the last EXPAND request, so a cancel or onDestroy can stop it
	 * mid-build.
	 */
	private volatile PlaylistExpander playlistExpander = null;
	/**
	 * Static, so the playlist outlives any one service instance. LOAD and EXPAND replace it, while
	 * EXPAND and SAVE read it as their input.
	 */
	private static  Playlist currentPlaylist = null;
	
	public Audio72344_PlaylistManager()
	{
		super("Audio72344_PlaylistManager");
	}
	
	
	static  Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	/**
	 * Reads the persisted status rather than the field, so it answers correctly from any component
	 * even when no service instance exists.
	 */
	static  boolean isExpanding(ContextWrapper context)
	{
		return (getStoredStatus(context) == PlaylistStatus.EXPANDING);
	}
		
	static  boolean isLoadingOrExpanding(ContextWrapper context)
	{
		final PlaylistStatus storedStatus = getStoredStatus(context);
		return     (storedStatus == PlaylistStatus.LOADING)
				|| (storedStatus == PlaylistStatus.EXPANDING);
	}
	
	static  boolean isSavingOrExpanding(ContextWrapper context)
	{
		final PlaylistStatus storedStatus = getStoredStatus(context);
		return     (storedStatus == PlaylistStatus.SAVING)
				|| (storedStatus == PlaylistStatus.EXPANDING);
	}
	
	
	static  void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	

	/**
	 * Returns UNKNOWN when no status has been stored yet. A stored value is turned back into the
	 * enum with valueOf, which throws IllegalArgumentException if the text is not a constant name.
	 * updateStatus only ever writes name() values.
	 */
	static  PlaylistStatus getStoredStatus(ContextWrapper context)
	{
		PlaylistStatus returnValue = PlaylistStatus.UNKNOWN;
		SharedPreferences settings =
				context.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager",
						Context.MODE_PRIVATE);

		if (settings != null) {
			if (settings.contains("STATUS")) {
				returnValue = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return returnValue;
	}
	
	
	/**
	 * Yields the playlist only when the file loaded without cancel or failure and is young enough.
	 * In every other case it returns null, and status records why: NOT_FOUND, STALE or
	 * ERROR_LOADING. A cancelled load leaves status at LOADING for the caller to detect.
	 */
	private Playlist loadPlaylist(String fullFilename, long maxPlaylistAgeMillis)
	{
		Playlist returnValue = null;
		
		playlistFile = new PlaylistFile();
		if (playlistFile == null) {
			return null;
		}
		
		try {
			// The clock is read before loading, so the age is measured from when the request
			// started, not from when reading finished.
			final long now = System.currentTimeMillis();
			playlistFile.load(this, fullFilename);
			if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
				final long playlistAgeMillis = now - playlistFile.timestamp;
				// A non-positive limit accepts any age. With the default limit 86,400,000 and a
				// file stamped 1,000 ms ago, the age is 1,000 and the file is FRESH. A timestamp
				// 5,000 ms in the future gives an age of -5,000, which counts as STALE.
				if ((maxPlaylistAgeMillis <= 0) || ((playlistAgeMillis >= 0) && (playlistAgeMillis <= maxPlaylistAgeMillis))) {
					returnValue = playlistFile.toPlaylist(this);
					updateStatus(PlaylistStatus.FRESH);
				} else {
					updateStatus(PlaylistStatus.STALE);
				}
			} else if (playlistFile.isFailed()) {
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		} catch (FileNotFoundException e) {
			updateStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			updateStatus(PlaylistStatus.ERROR_LOADING);
		}
		
		return returnValue;
	}
	
	
	/**
	 * Writes the playlist only when both it and a non-empty filename are given. Success ends with
	 * SAVED and a PLAYLIST_SAVED broadcast. A null or empty argument, or an IOException, ends with
	 * ERROR_SAVING and an ERROR broadcast.
	 */
	private void savePlaylist(Playlist playlist, String fullFilename)
	{
		if ((playlist != null) && ((fullFilename != null) && !"".equals(fullFilename))) {
			// Setting SAVING here makes onDestroy leave this file task alone, so a write in
			// progress is not marked cancelled.
			updateStatus(PlaylistStatus.SAVING);

			playlistFile = new PlaylistFile(playlist);
			if (playlistFile == null) {
				return;
			}
			try {
				playlistFile.save(this, fullFilename);
				updateStatus(PlaylistStatus.SAVED);
				// broadcast that playlist has been saved
				final Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", fullFilename);
				sendBroadcast(broadcastIntent);
				return;  //***** exit method *****
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fullFilename, null);
	}
	
	
	/**
	 * The STATUS extra is whatever status was set just before, so callers must call updateStatus
	 * first. The filename and playlist id extras are added only when non-null.
	 */
	private void broadcastError(String fullFilename, String playlistId)
	{
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
		if (fullFilename != null) {
			broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", fullFilename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * commit writes synchronously, so the stored status is already visible to getStoredStatus
	 * before any broadcast that follows this call.
	 */
	private void updateStatus(PlaylistStatus newStatus)
	{
		status = newStatus;
		final SharedPreferences settings = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager",
				Context.MODE_PRIVATE);
		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}
	

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		// A save in progress is excluded, so only a pending or running load is marked cancelled
		// when the service is torn down.
		if ((status != PlaylistStatus.SAVING) && (playlistFile != null) && (playlistFile.isPending() || playlistFile.isRunning())) {
			playlistFile.state = TaskState.CANCELLED;
		}
		if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	
	/**
	 * IntentService calls this on one worker thread, handling queued intents strictly one after
	 * another.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null) {
			return;
		}
		final String action = intent.getAction();

		if ("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.action.LOAD".equals(action))
		{
			// Stored first so isLoadingOrExpanding reports true for the whole load, including the
			// early error exit below.
			updateStatus(PlaylistStatus.LOADING);
			String fullFilename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
			// The default is 24 hours in milliseconds. Passing zero or a negative value turns off
			// the age check in loadPlaylist.
			long maxPlaylistAgeMillis = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 24*60*60*1000);

			
			if ((fullFilename == null) || "".equals(fullFilename)) {
				updateStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(fullFilename, null);
				return;
			}
			
			final Playlist playlist = loadPlaylist(fullFilename, maxPlaylistAgeMillis);
			
			// Catches a cancel that arrived while loadPlaylist was running. The cancelled result
			// takes priority over both the loaded and the not-loaded outcomes.
			if (  cancelRequested
			   || ((playlistFile != null) && playlistFile.isCancelled())
			   || ((playlistExpander != null) && playlistExpander.isCancelled())) {
					updateStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(fullFilename, null);
					return;
			}
			
			// The STATUS extra tells receivers whether the file was missing, stale or failed.
			if (playlist == null) {
				// broadcast that playlist was not loaded
				final Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
				broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", fullFilename);
				sendBroadcast(broadcastIntent);
			} else {
				// broadcast that playlist was loaded
				final Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_LOADED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// Assigned before sending, so a receiver calling getCurrentPlaylist on this
				// broadcast already sees the new playlist.
				currentPlaylist = playlist;
				broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", fullFilename);
				sendBroadcast(broadcastIntent);
			}
		}
		
		else if ("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.action.EXPAND".equals(action))
		{
			// Stored before any check, so isExpanding and isSavingOrExpanding are true while the
			// expansion runs.
			updateStatus(PlaylistStatus.EXPANDING);
			
			final Playlist sourcePlaylist = currentPlaylist;
			String playlistId = null;
			Playlist playlist = null;
			if (sourcePlaylist != null) {
				playlistId = sourcePlaylist.getId();
				
				// A missing extra yields 0, which getStringArray rejects with
				// Resources.NotFoundException, so all four ids must be supplied.
				final int files_res_id = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
				final int titles_res_id = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
				final int descriptions_res_id = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				final int track_types_res_id = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				String fullFilename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
				// A null filename passes the empty-string test. If SAVE_AFTER_EXPANDING is true,
				// savePlaylist then rejects it and reports ERROR_SAVING.
				final boolean save_after_expanding = !"".equals(fullFilename) && intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
				
				if (cancelRequested) {
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, sourcePlaylist.getId());
					return;
				} else if (sourcePlaylist != null) {
					final Resources resources = getResources();
					if (resources != null) {
						// Starts from the source playlist's id and title, copies its description,
						// author, image URL and default track type, then adds tracks from the four
						// string arrays.
						playlistExpander = new PlaylistExpander(sourcePlaylist.getId(), sourcePlaylist.getTitle());
						if (playlistExpander != null) {
							final String files[] = resources.getStringArray(files_res_id);
							final String titles[] = resources.getStringArray(titles_res_id);
							final String descriptions[] = resources.getStringArray(descriptions_res_id);
							final String track_types[] = resources.getStringArray(track_types_res_id);
							playlist = playlistExpander
									.setDescription(sourcePlaylist.getDescription())
									.setAuthor(sourcePlaylist.getAuthor())
									.setImageUrl(sourcePlaylist.getImageUrl())
									.setDefaultTrackType(sourcePlaylist.getDefaultTrackType())
									.addTracks(files, titles, descriptions, track_types)
									.build();
						}
					}
				}
				
				// A cancel during build wins over a built playlist, so nothing is published or
				// saved.
				if ((playlistExpander != null) && playlistExpander.isCancelled()) {
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
				if (playlist != null) {
					updateStatus(PlaylistStatus.EXPANDED);
					if (playlist != null) {
						// broadcast that playlist was expanded
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Replaced before the broadcast, so receivers and any later SAVE work on
						// the expanded playlist.
						currentPlaylist = playlist;
						broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
						sendBroadcast(broadcastIntent);
					}
					
					// Saving reuses savePlaylist, whose SAVED or ERROR_SAVING status and broadcast
					// follow the EXPANDED ones.
					if (save_after_expanding) {
						savePlaylist(playlist, fullFilename);
						return;  //***** exit method *****
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
			} else {
				// No current playlist to expand, so the error carries neither filename nor id.
				updateStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}
		}
		
		else if ("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.action.SAVE".equals(action))
		{
			// Saves whatever playlist the last LOAD, EXPAND or setCurrentPlaylist left behind.
			updateStatus(PlaylistStatus.SAVING);
			String fullFilename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
			savePlaylist(currentPlaylist, fullFilename);
			return;  //***** exit method *****
		}
		
		else if ("net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.action.CANCEL".equals(action))
			;
	}


	/**
	 * Runs on the main thread before the intent is queued, so a CANCEL takes effect while the
	 * worker is still busy with an earlier request.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (    (intent != null)
			&& "net.mivorio.dev522446.app498195.Audio72344.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			cancelRequested = true;
			if (playlistFile != null) {
				playlistFile.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			stopSelf();
	}
	
	// Every intent, CANCEL included, is still passed on so IntentService queues it for
	// onHandleIntent.
	return super.onStartCommand(intent, flags, startId);
	}
}
