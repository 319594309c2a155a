/*
 * Runs playlist load, expand and save requests one at a time on a background worker, keeping the
 * playlist they act on in a static field shared with callers. Each step records a PlaylistStatus
 * both in memory and in private preferences. Other components can then ask for progress through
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

public class Audio72345_PlaylistManager
	extends IntentService
{
	/**
	 * Set on the main thread by onStartCommand and read on the worker thread by onHandleIntent,
	 * which is why it is volatile.
	 */
	private volatile boolean cancelRequested = false;
	/**
	 * Last status given to updateStatus. It supplies the STATUS broadcast extra and guards
	 * onDestroy.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * The file task now loading or saving, kept in a field so the main thread can set it CANCELLED
	 * while the worker is inside load or save.
	 */
	private volatile PlaylistFile playlistFile = null;
	/**
	 * The expander from the last EXPAND request, reachable by cancel and onDestroy while it
	 * builds.
	 */
	private volatile PlaylistExpander playlistExpander = null;
	/**
	 * Static, so the playlist survives across service instances. LOAD and EXPAND replace it, while
	 * EXPAND and SAVE take it as input.
	 */
	private static  Playlist currentPlaylist = null;
	
	public Audio72345_PlaylistManager()
	{
		super("Audio72345_PlaylistManager");
	}
	
	
	static  Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	/**
	 * Uses the persisted status, not the field, so it works from any component whether or not a
	 * service instance exists.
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
	 * Gives UNKNOWN until a status has been stored. valueOf throws IllegalArgumentException for
	 * text that is not an enum constant name. updateStatus writes only name() values.
	 */
	static  PlaylistStatus getStoredStatus(ContextWrapper context)
	{
		PlaylistStatus returnValue = PlaylistStatus.UNKNOWN;
		SharedPreferences settings =
				context.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager",
						Context.MODE_PRIVATE);

		if (settings != null) {
			if (settings.contains("STATUS")) {
				returnValue = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return returnValue;
	}
	
	
	/**
	 * Returns the playlist only after a load that was neither cancelled nor failed and whose file
	 * is within the age limit. Otherwise it returns null and status holds NOT_FOUND, STALE or
	 * ERROR_LOADING. A cancelled load keeps LOADING and is detected by the caller.
	 */
	private Playlist loadPlaylist(String fullFilename, long maxPlaylistAgeMillis)
	{
		Playlist returnValue = null;
		
		playlistFile = new PlaylistFile();
		if (playlistFile == null) {
			return null;
		}
		
		try {
			// The clock is read before loading, so the age counts from the start of the request.
			final long now = System.currentTimeMillis();
			playlistFile.load(this, fullFilename);
			if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
				final long playlistAgeMillis = now - playlistFile.timestamp;
				// A limit of zero or less accepts every age. With a limit of 86,400,000 and a file
				// stamped 2,000 ms ago, the age is 2,000 and the file is FRESH. A timestamp 3,000
				// ms ahead of now gives -3,000 and is STALE.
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
	 * Saves only when the playlist is non-null and the filename non-empty. Success gives SAVED and
	 * PLAYLIST_SAVED. A bad argument or an IOException gives ERROR_SAVING and an ERROR broadcast.
	 */
	private void savePlaylist(Playlist playlist, String fullFilename)
	{
		if ((playlist != null) && ((fullFilename != null) && !"".equals(fullFilename))) {
			// With status at SAVING, onDestroy does not mark this file task cancelled.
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
				broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
	 * The STATUS extra reflects the status set just before, so updateStatus must run first.
	 * Filename and playlist id are included only when non-null.
	 */
	private void broadcastError(String fullFilename, String playlistId)
	{
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.ERROR");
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
	 * commit is synchronous, so getStoredStatus already returns the new value by the time any
	 * following broadcast is sent.
	 */
	private void updateStatus(PlaylistStatus newStatus)
	{
		status = newStatus;
		final SharedPreferences settings = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager",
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
		// A running save is skipped here. Only a pending or running load is cancelled on teardown.
		if ((status != PlaylistStatus.SAVING) && (playlistFile != null) && (playlistFile.isPending() || playlistFile.isRunning())) {
			playlistFile.state = TaskState.CANCELLED;
		}
		if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	
	/**
	 * IntentService delivers queued intents to this method one at a time on a single worker
	 * thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null) {
			return;
		}
		final String action = intent.getAction();

		if ("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.action.LOAD".equals(action))
		{
			// Stored before validation, so isLoadingOrExpanding is true throughout, even on the
			// early error exit.
			updateStatus(PlaylistStatus.LOADING);
			String fullFilename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
			// The default is 24 hours in milliseconds. Zero or a negative value disables the age
			// check in loadPlaylist.
			long maxPlaylistAgeMillis = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 24*60*60*1000);

			
			if ((fullFilename == null) || "".equals(fullFilename)) {
				updateStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(fullFilename, null);
				return;
			}
			
			final Playlist playlist = loadPlaylist(fullFilename, maxPlaylistAgeMillis);
			
			// Detects a cancel that came in during loadPlaylist and reports it instead of either
			// load outcome.
			if (  cancelRequested
			   || ((playlistFile != null) && playlistFile.isCancelled())
			   || ((playlistExpander != null) && playlistExpander.isCancelled())) {
					updateStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(fullFilename, null);
					return;
			}
			
			// Receivers read the STATUS extra to tell a missing, stale or failed file apart.
			if (playlist == null) {
				// broadcast that playlist was not loaded
				final Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
				broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", fullFilename);
				sendBroadcast(broadcastIntent);
			} else {
				// broadcast that playlist was loaded
				final Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_LOADED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// Set before sending so receivers that call getCurrentPlaylist get the loaded
				// playlist.
				currentPlaylist = playlist;
				broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", fullFilename);
				sendBroadcast(broadcastIntent);
			}
		}
		
		else if ("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.action.EXPAND".equals(action))
		{
			// Stored up front so isExpanding and isSavingOrExpanding hold during the expansion.
			updateStatus(PlaylistStatus.EXPANDING);
			
			final Playlist sourcePlaylist = currentPlaylist;
			String playlistId = null;
			Playlist playlist = null;
			if (sourcePlaylist != null) {
				playlistId = sourcePlaylist.getId();
				
				// An absent extra becomes 0, and getStringArray throws Resources.NotFoundException
				// for it, so all four ids are required.
				final int files_res_id = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
				final int titles_res_id = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
				final int descriptions_res_id = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				final int track_types_res_id = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				String fullFilename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
				// A null filename is not equal to "", so with SAVE_AFTER_EXPANDING true the save
				// is attempted and savePlaylist reports ERROR_SAVING.
				final boolean save_after_expanding = !"".equals(fullFilename) && intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
				
				if (cancelRequested) {
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, sourcePlaylist.getId());
					playlist = null;
					return;
				} else if (sourcePlaylist != null) {
					final Resources resources = getResources();
					if (resources != null) {
						// Seeds the expander with the source id and title, copies the remaining
						// metadata, then appends tracks from the four resource arrays.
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
				
				// A cancel during build takes priority, so the built playlist is neither published
				// nor saved.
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
						broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Replaced before the broadcast so receivers and later SAVE requests see
						// the expanded playlist.
						currentPlaylist = playlist;
						broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
						sendBroadcast(broadcastIntent);
					}
					
					// The save happens after the EXPANDED broadcast, adding its own SAVED or
					// ERROR_SAVING outcome.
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
				// Without a current playlist the error carries no filename and no id.
				updateStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}
		}
		
		else if ("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.action.SAVE".equals(action))
		{
			// Saves the playlist left by the last LOAD, EXPAND or setCurrentPlaylist.
			updateStatus(PlaylistStatus.SAVING);
			String fullFilename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
			savePlaylist(currentPlaylist, fullFilename);
			return;  //***** exit method *****
		}
		
		else if ("net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.action.CANCEL".equals(action))
			;
	}


	/**
	 * Runs on the main thread before queuing, so cancellation reaches a request the worker is
	 * still processing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (    (intent != null) &&
				"net.mivorio.dev522446.app498195.Audio72345.PlaylistManager.action.CANCEL".equals(intent.getAction()))
		{
			cancelRequested = true;
			if (playlistFile != null) {
				playlistFile.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			stopSelf();
		}
		
		// All intents, CANCEL among them, are still handed to IntentService for queuing.
		return super.onStartCommand(intent, flags, startId);
	}
}
