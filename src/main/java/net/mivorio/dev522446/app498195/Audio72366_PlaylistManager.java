/*
 * Runs playlist load, expand and save requests one after another on the IntentService worker
 * thread, keeping the resulting playlist in a static field that every caller in the process
 * shares. onHandleIntent dispatches on the intent action: LOAD reads a file through PlaylistFile
 * and checks its age, EXPAND builds a new playlist from the current one plus tracks from
 * string-array resources through PlaylistExpander, and SAVE writes the current playlist through
 * PlaylistFile. Each step records its PlaylistStatus in a field and in private SharedPreferences,
 * which the static helpers read, and each outcome is announced with a broadcast. CANCEL is acted
 * on in onStartCommand on the main thread, which can flag and cancel the running task while the
 * worker is still busy.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

// CONSIDER: Have Playlist implement Parcelable, and then just pass the Playlist object with the broadcast action.

/**
 * <p>
 *  Handles background processing of the current {@link Playlist}:
 *  <ul>
 *      <li>Loading the current playlist from disk.</li>
 *      <li>Expanding the current playlist from resource lists.</li>
 *      <li>Saving the current playlist to disk, optionally after expanding.</li>
 *      <li>Canceling loading and expanding.</li>
 *      <li>Broadcasting events when the above operations succeed or fail or are cancelled.</li>
 *      <li>Updating {@link SharedPreferences} with the current operation and status (enumerated by
 *      {@link PlaylistStatus}).</li>
 *  </ul>
 *  </p>
 */
public class Audio72366_PlaylistManager extends IntentService {

	/**
	 * Static, so it outlives any one service instance; LOAD and EXPAND replace it, and outside
	 * callers read or set it through the static accessors.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Last status passed to setStatus; it goes into the STATUS extra of error and not-loaded
	 * broadcasts and is tested after expansion to spot an early cancel. Volatile because onDestroy
	 * reads it on the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;	
	/**
	 * Most recent file task, replaced by each load and each save; onStartCommand and onDestroy
	 * reach it from the main thread to mark it cancelled, hence volatile.
	 */
	private volatile PlaylistFile store;
	/**
	 * Expander of the most recent EXPAND request, kept so a cancel can reach it; it stays set
	 * after that expansion ends.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Set by a CANCEL in onStartCommand; nothing resets it, so it stays true for the rest of this
	 * service instance.
	 */
	private volatile boolean cancelled;

	public Audio72366_PlaylistManager() {
		// The name labels the worker thread that IntentService creates.
		super("Audio72366_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Reads the file at path through a new PlaylistFile and returns its playlist, or null with the
	 * reason left in status (STALE, NOT_FOUND, ERROR_LOADING) or in the store's cancelled state.
	 * The new store is put in the field first so a CANCEL arriving during the read marks this
	 * load.
	 */
	private Playlist loadPlaylist(String path, long maxAgeMillisecs) {
		Playlist playlist = null;
		store = new PlaylistFile();
		if (store != null) {
			try {
				// Taken before load runs, so the age is measured from when loading started rather
				// than when it finished.
				long currTimeMillisecs = System.currentTimeMillis();
				store.load(Audio72366_PlaylistManager.this, path);
				// A cancelled load sets no status here, so the status stays LOADING unless the
				// caller overwrites it; a failed load sets ERROR_LOADING.
				if (!store.isCancelled() && !store.isFailed()) {
					long playlistAgeMillisecs = currTimeMillisecs - store.timestamp;
					// A maxAge of zero or less skips the check. With the default of 86,400,000 ms,
					// a file stamped 25 hours earlier has an age of 90,000,000 ms and is STALE, so
					// no playlist is returned; a timestamp later than now gives a negative age and
					// is also treated as stale.
					if (maxAgeMillisecs > 0 && (playlistAgeMillisecs < 0 || playlistAgeMillisecs > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = store.toPlaylist(Audio72366_PlaylistManager.this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (store.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it is caught first to
				// report NOT_FOUND instead of ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Reads the status persisted by setStatus, so it works from any component without a service
	 * instance and returns UNKNOWN when nothing has been stored; valueOf throws
	 * IllegalArgumentException if the stored text is not a PlaylistStatus name.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = cw.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager", MODE_PRIVATE);
		if (sp != null && sp.contains("STATUS")) {
			status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * Reports a failure or cancellation with the current status name, adding the file name and
	 * playlist id only when given; callers call setStatus first so the extra carries the right
	 * status.
	 */
	private void sendErrorBroadcast(String path, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
		if (path != null)
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", path);
		if (playlistId != null)
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(intent);
	}
	/**
	 * EXPAND and SAVE both act on whatever playlist is held here when they run.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Writes playlist to path and broadcasts PLAYLIST_SAVED on success. A null playlist, a null or
	 * empty path, or an IOException all fall through to ERROR_SAVING and an error broadcast
	 * carrying the path; the early return keeps a success from reaching that tail.
	 */
	private void savePlaylist(Playlist playlist, String path) {
		if (playlist != null && path != null && !"".equals(path)) {
			// Set here as well because savePlaylist is also reached from EXPAND, where the status
			// is EXPANDED until this point.
			setStatus(PlaylistStatus.SAVING);
			store = new PlaylistFile(playlist);
			if (store != null) {
				try {
					store.save(Audio72366_PlaylistManager.this, path);
					setStatus(PlaylistStatus.SAVED);
					Intent intent = new Intent();
					intent.setAction("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", path);
					sendBroadcast(intent);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		sendErrorBroadcast(path, null);
	}

	/**
	 * Updates the field and the shared preference together, so the in-process value and what
	 * getStoredStatus reads match.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences sp = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager", MODE_PRIVATE);
		if (null != sp) {
			SharedPreferences.Editor spe = sp.edit();
			if (null != spe) {
				spe.putString("STATUS", status.name());
				// commit writes synchronously, so a reader calling getStoredStatus sees the new value as
				// soon as this returns.
				spe.commit();
			}
		}
	}

	/**
	 * These helpers read the persisted status, so they reflect the last step recorded by any
	 * instance of this service in the process.
	 */
	static boolean isExpanding(ContextWrapper cw) {
		return getStoredStatus(cw) == PlaylistStatus.EXPANDING;
	}
	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = getStoredStatus(cw);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}
	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = getStoredStatus(cw);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * On teardown, marks an unfinished load as cancelled and cancels an unfinished expansion;
	 * while status is SAVING the store is left alone, so a write in progress is not flagged
	 * cancelled.
	 */
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning())) {
			store.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the worker thread one intent at a time, so LOAD, EXPAND and SAVE never overlap
	 * within one instance; the fields they share are still touched by onStartCommand and onDestroy
	 * on the main thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// FUTURE: Better and/or more structured way to get intent data and context information to the following blocks of code
		// (And refactor into separate methods, so we don't have to deal with Java and/or block scoping alternatives.)
		// Something that also avoids having to pass PlaylistManager methods the value of PlaylistManager.currentPlaylist.

		if (intent != null) {
			final String action = intent.getAction();
			if ("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				// On success the loaded playlist becomes the current playlist.
				String path = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
				// When the extra is absent the limit is 86,400,000 ms, one day.
				final long maxAgeMillisecs = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				// A null or empty path is reported as ERROR_LOADING without creating a file store.
				if (path != null && !"".equals(path)) {
					Playlist playlist = loadPlaylist(path, maxAgeMillisecs);
					// Cancellation is checked first, so a cancel that lands after a successful
					// read still discards the playlist and reports CANCELLED_LOADING; the expander
					// test also matches a cancelled expander left from an earlier EXPAND in this
					// instance.
					if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled()) ) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						sendErrorBroadcast(path, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The shared playlist is replaced before the broadcast, so
								// receivers that call getCurrentPlaylist see the loaded one.
								currentPlaylist = playlist;
								broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", path);
								sendBroadcast(broadcastIntent);							
							}
						} else {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Status here is STALE, NOT_FOUND or ERROR_LOADING,
							// letting receivers tell why nothing loaded.
							broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", path);
							sendBroadcast(broadcastIntent);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					sendErrorBroadcast(path, null);
				}
			} else if ("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager.action.EXPAND".equals(action)) {
				// Set before any check so pollers see EXPANDING for the whole request, until a
				// later branch overwrites it.
				setStatus(PlaylistStatus.EXPANDING);
				
				// Get and expand the current playlist.
				final Playlist basePlaylist = currentPlaylist;
				// basePlaylist was captured once above, so this expansion keeps the same base even
				// if another component replaces the shared playlist meanwhile.
				Playlist playlist = null;
				String playlistId = null;
				if (basePlaylist != null) {
					playlistId = basePlaylist.getId();
					// Each resource id is 0 when its extra is absent; all four must name
					// string-array resources for getStringArray to return them.
					int filesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

					String path = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
					// A null path passes the empty-string check, so the flag alone decides;
					// savePlaylist then rejects the null path with ERROR_SAVING.
					boolean savePlaylistAfterExpanding = !"".equals(path) && (intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					// A cancel received before this point reports CANCELLED_EXPANDING without
					// building an expander or reading resources; playlist stays null and the
					// status check below stops further reporting.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, basePlaylist.getId());
					} else if (basePlaylist != null) {
						Resources res = getResources();
						if (res != null) {
							// Put in the field before building, so a CANCEL arriving during
							// addTracks or build can reach it.
							expander = new PlaylistExpander(basePlaylist.getId(), basePlaylist.getTitle()); 
							if (expander != null) {
								String[] trackFiles = res.getStringArray(filesResId);
								String[] trackTitles = res.getStringArray(titlesResId);
								String[] trackDescriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								// Copies the base playlist's metadata, appends the tracks read
								// from the four arrays and takes build's result as the new
								// playlist.
								playlist = expander
								.setDescription(basePlaylist.getDescription())
								.setImageUrl(basePlaylist.getImageUrl())
								.setAuthor(basePlaylist.getAuthor())
								.setDefaultTrackType(basePlaylist.getDefaultTrackType())
								.addTracks(trackFiles, trackTitles, trackDescriptions, trackTypes)
								.build(); // The expanded playlist object.
							}
						}
					}
					// Between the EXPANDING status and here, only the early cancel branch sets a
					// status, so this test matches just that case and keeps the request from being
					// reported twice.
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Already reported before expansion began.
					} else if (expander != null && expander.isCancelled()) {
						// An expander cancel takes priority over a built playlist, so a cancelled
						// expansion never replaces the current playlist.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, playlistId);
					} else if (playlist != null) {						
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcastIntent);
						}
						// Saving runs after the EXPANDED broadcast, so receivers hear of the
						// expansion first and then of PLAYLIST_SAVED or an error.
						if (savePlaylistAfterExpanding) {
							savePlaylist(playlist, path);
						}
					} else {
						// Failed to expand the base playlist; the current playlist is left unchanged.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						sendErrorBroadcast(null, playlistId);
					}
				} else {
					// No current playlist to expand.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendErrorBroadcast(null, null);					
				}
			} else if ("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager.action.SAVE".equals(action)) {
				// savePlaylist sets SAVING again itself; a null current playlist or a missing file
				// name ends as ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"));
			}
			else if ("net.mivorio.dev522446.app498195.Audio72366.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Handled here on the main thread because the worker may be busy with the request being
		// cancelled. The intent is still passed to super, which queues it for onHandleIntent,
		// where it does nothing.
		if (intent != null && "net.mivorio.dev522446.app498195.Audio72366.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			cancelled = true;
			if (store != null) {
				store.state = TaskState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// Asks the system to stop the service, which then calls onDestroy.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
