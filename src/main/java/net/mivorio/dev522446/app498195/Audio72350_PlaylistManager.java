/*
 * Runs playlist work on a background queue: LOAD restores a playlist from a file and rejects it if
 * it is too old, EXPAND rebuilds the current playlist with tracks read from four string-array
 * resources, and SAVE writes the current playlist to a file. onHandleIntent handles these requests
 * one after another on the worker thread and reports each outcome through a broadcast. The static
 * currentPlaylist is the playlist shared between LOAD, EXPAND and SAVE. Every step writes a
 * PlaylistStatus to SharedPreferences so other components can query progress through the static
 * helpers. A CANCEL intent is acted on in onStartCommand on the main thread, which flags the
 * running PlaylistFile or PlaylistExpander task so the worker thread sees the cancellation.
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

public class Audio72350_PlaylistManager extends IntentService {

	/**
	 * Action and broadcast names contain this class's Audio72350 segment, but the EXTRA_ keys do
	 * not, so only the action tells a receiver which service sent a broadcast.
	 */
	private static final String ACTION_LOAD_PLAYLIST = "net.mivorio.dev522446.app498195.Audio72350.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE_PLAYLIST = "net.mivorio.dev522446.app498195.Audio72350.PlaylistManager.action.SAVE";
	private static final String ACTION_EXPAND_PLAYLIST = "net.mivorio.dev522446.app498195.Audio72350.PlaylistManager.action.EXPAND";
	private static final String ACTION_CANCEL_PLAYLIST = "net.mivorio.dev522446.app498195.Audio72350.PlaylistManager.action.CANCEL";

	// Parameters
	public static final String EXTRA_FILENAME = "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME";
	/**
	 * Maximum file age in milliseconds for LOAD: when absent it is one day, and a value of 0 or
	 * less turns off the age check in loadPlaylist.
	 */
	public static final String EXTRA_MAX_AGE_IN_MILLISECS = "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_FILES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Applies only to EXPAND, and only when that intent also carries a non-empty filename.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	// Results
	public static final String EXTRA_PLAYLIST_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * Each LOAD ends in exactly one of ERROR, LOADED or NOT_LOADED; EXPAND ends in ERROR or
	 * EXPANDED, which may be followed by SAVED or ERROR.
	 */
	public static final String BROADCAST_ERROR = "net.mivorio.dev522446.app498195.Audio72350.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_LOADED = "net.mivorio.dev522446.app498195.Audio72350.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_NOT_LOADED = "net.mivorio.dev522446.app498195.Audio72350.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_SAVED = "net.mivorio.dev522446.app498195.Audio72350.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_EXPANDED = "net.mivorio.dev522446.app498195.Audio72350.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/* Status - can be retrieved after an error to determine the cause of the error */
	public static final String EXTRA_STATUS = "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS";
	
	/**
	 * The status name is stored under this preferences file and key, so any Context can read the
	 * last status through getStoredStatus without a reference to the service instance.
	 */
	private static final String SHARED_PREFS = "net.mivorio.dev522446.app498195.Audio72350.PlaylistManager";
	private static final String SHARED_PREFS_KEY = "STATUS";
	
	// Current playlist - global
	private static Playlist currentPlaylist;

	// Current operation state
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	// tasks
	private volatile PlaylistFile storage;
	/**
	 * Holds the task now running so that onStartCommand and onDestroy, which run on the main
	 * thread, can cancel it while onHandleIntent runs on the worker thread; volatile makes those
	 * cross-thread writes visible.
	 */
	private volatile PlaylistExpander expander;

	/**
	 * Set only by a CANCEL intent and never cleared in this class, so after one cancel every later
	 * LOAD in this instance reports CANCELLED_LOADING and every later EXPAND stops before
	 * building.
	 */
	private volatile boolean cancelled;
	
	/**
	 * A constructor is required, and must call the super IntentService(String)
	 * constructor with a name for the worker thread.
	 */
	public Audio72350_PlaylistManager() {
		// The name labels the single worker thread that takes queued intents one at a time.
		super("Audio72350_PlaylistManager");
	}
	
	/** Get the current playlist */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/** Set a new current playlist */
	static void setCurrentPlaylist(Playlist playlist) {
		// Static, so the value is shared across the process and is what the next EXPAND or SAVE
		// intent works on.
		Audio72350_PlaylistManager.currentPlaylist = playlist;
	}

	/** Get the current status from saved preferences */
	static PlaylistStatus getStoredStatus(ContextWrapper ctx) {
		// UNKNOWN is the answer when the key has never been written.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = ctx.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains(SHARED_PREFS_KEY)) {
				result = PlaylistStatus.valueOf(prefs.getString(SHARED_PREFS_KEY, PlaylistStatus.UNKNOWN.name()));
			}
		}		
		return result;
	}

	/** Set the status preference */
	private void setStatus(PlaylistStatus status) {
		// The field feeds the EXTRA_STATUS of broadcasts, and the preference copy feeds the static
		// query helpers, so both are updated together.
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(SHARED_PREFS_KEY, status.name());
				// commit is synchronous, so other components that read the status through
				// getStoredStatus see the new value right away.
				editor.commit();
			}
		}
	}

	/**
	 * These helpers read the persisted value, not the instance field, so they report the last
	 * status written by any instance.
	 */
	static boolean isExpanding(ContextWrapper ctx) {
		return getStoredStatus(ctx) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStoredStatus(ctx);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING); 
	}

	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStoredStatus(ctx);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING); 
	}
	
	// Handle intents
	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the worker thread, so a LOAD queued behind an EXPAND sees whatever
		// currentPlaylist the EXPAND left.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default is 24*60*60*1000 = 86,400,000 ms. It is computed in int, where it
				// fits, and then widened to long.
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_IN_MILLISECS, 24 * 60 * 60 * 1000);
				
				Playlist newPlaylist = null;
				// A null or empty filename skips loading and reports ERROR_LOADING instead.
				if (filename != null && !"".equals(filename)) {
					newPlaylist = loadPlaylist(filename, maxAgeMillisecs); 
				
					// Checked after the load returns, so a cancel that arrived during the load is
					// caught. A cancelled expander left over from an earlier EXPAND also turns
					// this load into CANCELLED_LOADING.
					if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (newPlaylist == null) {
						// Unsuccessful load - broadcast status
						Intent broadcast = new Intent();
						// The status sent is whatever loadPlaylist left, for example NOT_FOUND,
						// STALE or ERROR_LOADING, so receivers can tell why nothing was loaded.
						broadcast.setAction(BROADCAST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcast); 
					} else {
						// Successful load - broadcast new current playlist
						if (newPlaylist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							
							// The current playlist is replaced before the broadcast, so a receiver
							// calling getCurrentPlaylist sees the new one. The status stays FRESH,
							// as loadPlaylist set it.
							currentPlaylist = newPlaylist;
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				// Snapshot of the current playlist
				Playlist oldCurrent = currentPlaylist;
				Playlist newPlaylist = null;
				
				// Working from the local snapshot keeps a setCurrentPlaylist call during the build
				// from changing the source. With no current playlist, ERROR_EXPANDING is sent with
				// neither filename nor id.
				if (oldCurrent != null) {
					String playlistId = oldCurrent.getId();
					// Each id falls back to 0 when its extra is absent. getStringArray needs a
					// real array resource, so the caller must supply all four ids.
					int resIdFiles = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int resIdTitles = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int resIdDescriptions = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int resIdTrackTypes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// "".equals(null) is false, so a null filename with the flag set still gives
					// true, and savePlaylist then reports ERROR_SAVING. An empty filename never
					// saves.
					boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					// A cancel already seen here ends the request before the expander is created.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldCurrent.getId());
						return;
					} else if (oldCurrent != null) {
						final Resources resources = getResources();
						if (resources != null) {
							// playlist expander
							expander = new PlaylistExpander(oldCurrent.getId(), oldCurrent.getTitle());
							// The expander is stored in the field before the build so a cancel
							// arriving meanwhile can reach it. The id and title come from the
							// constructor, the chain copies the other fields from the old
							// playlist, and the tracks come from the four parallel arrays.
							if (expander != null) {
								// extract data from resources
								String[] rawFiles = resources.getStringArray(resIdFiles);
								String[] rawTitles = resources.getStringArray(resIdTitles);
								String[] rawDescriptions = resources.getStringArray(resIdDescriptions);
								String[] rawTrackTypes = resources.getStringArray(resIdTrackTypes);
	
								// build new playlist
								newPlaylist = expander.setDescription(oldCurrent.getDescription())
										.setImageUrl(oldCurrent.getImageUrl())
										.setAuthor(oldCurrent.getAuthor())
										.setDefaultTrackType(oldCurrent.getDefaultTrackType())
										.addTracks(rawFiles, rawTitles, rawDescriptions, rawTrackTypes)
										.build();
							}
						}							
					}
					
					// A cancellation takes priority over a playlist that was built anyway.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (newPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (newPlaylist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							
							// The current playlist is replaced before the broadcast, which carries
							// only the id; receivers fetch the playlist through
							// getCurrentPlaylist.
							currentPlaylist = newPlaylist;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.getId());
							sendBroadcast(broadcast);
						}
						// Saving happens after the EXPANDED broadcast, so listeners get EXPANDED
						// first and then SAVED or ERROR.
						if (saveAfterExpanding) {
							savePlaylist(newPlaylist, filename);							
						}
					} else {
						// Reached when the build gave null or getResources returned null.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves whatever currentPlaylist holds when this intent reaches the worker thread,
				// not when it was sent.
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL_PLAYLIST.equals(action)) {
				// The cancel work was already done in onStartCommand; the queued copy of the
				// intent arrives here and does nothing.
				;
			}
		}
	}

	/** Notify the world of a significant error */
	private void broadcastError(String filename, String playlistId) {
		// Reads the status field, so callers must call setStatus before this to send the right
		// cause.
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);			
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcast);
	}

	/** Load a playlist, possibly using a maximum age */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		
		// Replacing the field lets a cancel target this load instead of an earlier task.
		storage = new PlaylistFile();
		
		try {
			if (storage != null) {
				// The time is taken before the load, so the age is measured from when loading
				// began.
				long now = System.currentTimeMillis();
				storage.load(this, filename);
				
				// A cancelled but not failed load leaves the status at LOADING; the caller then
				// turns it into CANCELLED_LOADING.
				if (storage.isCancelled() || storage.isFailed()) {
					// Cancelled or failed - nothing to restore
					if (storage.isFailed()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				} else {
					long age = now - storage.timestamp;
					// With a max age of 86,400,000, a file saved 90,000,000 ms ago is STALE. A
					// timestamp in the future (negative age) is also STALE. With a max age of 0,
					// the age is never checked.
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						// Too old - return nothing
						setStatus(PlaylistStatus.STALE);
					} else {
						// Restore playlist
						playlist = storage.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
		} catch (FileNotFoundException fnf) {
			// FileNotFoundException is a subclass of IOException, so it must be caught first to
			// report NOT_FOUND rather than ERROR_LOADING.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		
		return playlist;
	}

	/** Save a playlist */
	private void savePlaylist(Playlist playlist, String filename) {
		// A missing playlist or a null or empty filename fails before any file is touched.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			
			// The field now points at the save task, so a CANCEL or onDestroy acts on it.
			storage = new PlaylistFile(playlist);
			try {
				if (storage != null) {
					storage.save(this, filename);
					// SAVED is set only when save returns without throwing.
					setStatus(PlaylistStatus.SAVED);

					// Notify listeners of success
					Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_SAVED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcast);
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}
	
	@Override public void onCreate() {
		super.onCreate();
	}	
	
	@Override public void onDestroy() {
		// The stored task is left alone while the status is SAVING, so destroying the service does
		// not cancel a write; cancelling means setting its state directly.
		if (status != PlaylistStatus.SAVING && storage != null) {
			if (storage.isPending() || storage.isRunning()) {
				storage.state = TaskState.CANCELLED;
			}
		}
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}
	
	@Override public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Runs on the main thread for each start, before the intent is queued, so a cancel
			// takes effect while the worker is busy. The intent is still passed to super and
			// queued.
			if (ACTION_CANCEL_PLAYLIST.equals(intent.getAction())) {
				cancelled = true;
				if (storage != null) {
					storage.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Requests the service stop; onDestroy then checks the tasks again.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
