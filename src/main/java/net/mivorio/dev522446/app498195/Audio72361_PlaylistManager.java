/*
 * Runs playlist load, save and expand requests one at a time on a background worker and reports
 * each outcome as a broadcast. A load reads a PlaylistFile and rejects it when too old; on success
 * the result goes into the static currentPlaylist. An expand builds a new playlist from that
 * current one plus four string-array resources, and can chain into a save. A save writes the
 * current playlist through a new PlaylistFile. Each step records a PlaylistStatus both in a field
 * and in private SharedPreferences, so static helpers can check progress from other components,
 * and a cancel request flags the running task from the main thread.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService queues intents and passes them one by one to onHandleIntent on a single worker
 * thread, so load, save and expand never overlap within one instance.
 */
public class Audio72361_PlaylistManager extends IntentService {

	/**
	 * Static, so it is shared by every instance and outlives a destroyed service for as long as
	 * the process lives. It is set by a successful load or expand and by setCurrentPlaylist, and
	 * is the input that save and expand read.
	 */
	private static Playlist currentPlaylist = null;

	private final static String STATUS_PREF = "STATUS";


	/**
	 * CANCEL is intercepted in onStartCommand; LOAD, SAVE and EXPAND are handled on the worker.
	 */
	public static final String ACTION_CANCEL = "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.action.CANCEL";

	public static final String ACTION_LOAD = "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.action.LOAD";

	public static final String ACTION_SAVE = "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.action.SAVE";

	public static final String ACTION_EXPAND = "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.action.EXPAND";

	/**
	 * Result broadcasts are sent with CATEGORY_DEFAULT; ERROR always carries EXTRA_STATUS, plus
	 * EXTRA_FILENAME or EXTRA_PLAYLIST_ID when they are non-null.
	 */
	public static final String ACTION_PLAYLIST_LOADED = "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_LOADED";

	public static final String ACTION_PLAYLIST_NOT_LOADED = "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	public static final String ACTION_PLAYLIST_SAVED = "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_SAVED";

	public static final String ACTION_PLAYLIST_EXPANDED = "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	public static final String ACTION_ERROR = "net.mivorio.dev522446.app498195.Audio72361.PlaylistManager.broadcast.ERROR";


	public static final String EXTRA_FILENAME = "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME";

	/**
	 * A long that defaults to 1440 * 60000 = 86,400,000 ms, one day; zero or a negative value
	 * turns the age check off.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS";

	public static final String EXTRA_PLAYLIST_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * This and the next three extras are ints naming string-array resources for EXPAND; each reads
	 * as 0 when absent.
	 */
	public static final String EXTRA_FILES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID";

	public static final String EXTRA_TITLES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID";

	public static final String EXTRA_DESCRIPTIONS_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	public static final String EXTRA_TRACK_TYPES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Read only when EXTRA_FILENAME is not the empty string.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public static final String EXTRA_STATUS = "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS";


	/**
	 * Written on the worker and read on the main thread by onDestroy; volatile makes the latest
	 * write visible there.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Replaced by every loadPlaylist and savePlaylist call and reached from the main thread to
	 * flag cancellation.
	 */
	private volatile PlaylistFile playlistFile = null;
	private volatile PlaylistExpander expander = null;

	/**
	 * Only ever set to true, so once a cancel arrives it stays set for every later intent this
	 * instance handles.
	 */
	private volatile boolean cancelled;
	

	/**
	 * Returns UNKNOWN when no status has been stored yet; valueOf throws IllegalArgumentException
	 * if the stored text is not a PlaylistStatus constant name.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPrefs
			= context.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager"
				, MODE_PRIVATE);
		if (sharedPrefs != null && sharedPrefs.contains(STATUS_PREF)) {
			status = PlaylistStatus.valueOf(sharedPrefs.getString(STATUS_PREF, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * The in-memory field is set first so broadcastError, called right after, sends this status.
	 * commit writes synchronously, so a getStoredStatus call after this returns sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences sharedPrefs
			= getSharedPreferences("net.mivorio.dev522446.app498195.Audio72361.PlaylistManager"
				, MODE_PRIVATE);
		if (sharedPrefs != null) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if (editor != null) {
				editor.putString(STATUS_PREF, status.name());
				editor.commit();
			}
		}
	}


	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}


	/**
	 * These helpers read the persisted value, not the instance field, so they work without a
	 * running instance and report the last status written.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return status == PlaylistStatus.LOADING
			|| status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return status == PlaylistStatus.SAVING
			|| status == PlaylistStatus.EXPANDING;
	}


	public Audio72361_PlaylistManager() {
		super("Audio72361_PlaylistManager");

	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A save in progress is left alone; only a pending or running load is flagged, while the
		// expander is cancelled whenever it is pending or running.
		if (status != PlaylistStatus.SAVING
			&& playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning()) ) {
			playlistFile.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread while the worker may be busy, so cancel reaches the current task
		// at once instead of waiting in the queue. The cancel intent is still passed to super,
		// which queues it, and onHandleIntent matches no branch for it.
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// onDestroy runs after the stop and cancels any task still pending or running.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS
					, 1440 * 60000);
				// A null or empty name never reaches PlaylistFile.
				if (fileName == null || "".equals(fileName)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
				else {
					Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);
					// Cancellation is tested before the result, so a playlist loaded just before a
					// cancel arrived is discarded and currentPlaylist keeps its old value.
					if (cancelled 
						|| (playlistFile != null && playlistFile.isCancelled()) 
						|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
					else if (playlist != null) {
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(Audio72361_PlaylistManager.ACTION_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Assigned before the broadcast is sent, so a receiver calling
							// getCurrentPlaylist sees the new playlist; the status stays FRESH as
							// loadPlaylist left it.
							currentPlaylist = playlist;
							broadcast.putExtra(Audio72361_PlaylistManager.EXTRA_FILENAME, fileName);
							sendBroadcast(broadcast);
						}
					}
					else {
						// EXTRA_STATUS explains the failure: for example, a file 100,000,000 ms
						// old against the one-day default gives STALE, and a missing file gives
						// NOT_FOUND.
						Intent broadcast = new Intent();
						broadcast.setAction(Audio72361_PlaylistManager.ACTION_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(Audio72361_PlaylistManager.EXTRA_STATUS, status.name());
						broadcast.putExtra(Audio72361_PlaylistManager.EXTRA_FILENAME, fileName);
						sendBroadcast(broadcast);
					}
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever is current at this moment; a null playlist ends as ERROR_SAVING.
				final Playlist playlist = currentPlaylist;
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, fileName);
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Snapshot of the shared playlist, so later changes to currentPlaylist do not
				// affect this expand.
				final Playlist source = currentPlaylist;
				Playlist playlist;
				if (source == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					playlist = null;
				}
				else {
					playlist = null;
					final String playlistId = source.getId();
					final int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String fileName = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveList = false;
					// A null name passes this test, so the flag is still read; savePlaylist then
					// rejects the null name with ERROR_SAVING.
					if (!"".equals(fileName)) {
						saveList = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}
					// A cancel that arrived before this request began ends it here, before any
					// resource is read.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, source.getId());
						return;
					}
					else if (source != null) {
						final Resources r = getResources();
						if (r != null) {
							// Stored in the field before building starts, so a cancel from the
							// main thread can reach it mid-build.
							expander = new PlaylistExpander(source.getId()
								, source.getTitle());
							if (expander != null) {
								// getStringArray throws Resources.NotFoundException for an ID that
								// does not exist, which includes the default 0.
								final String[] fileList = r.getStringArray(filesId);
								final String[] titleList = r.getStringArray(titlesId);
								final String[] descriptionList = r.getStringArray(descriptionsId);
								final String[] trackTypeList = r.getStringArray(trackTypesId);
	
								Playlist expandedPlaylist = expander
									.setDescription(source.getDescription())
									.setImageUrl(source.getImageUrl())
									.setAuthor(source.getAuthor())
									.setDefaultTrackType(source.getDefaultTrackType())
									.addTracks(fileList, titleList
										, descriptionList, trackTypeList)
									.build();
								playlist = expandedPlaylist;
							}
						}
					}
					// A cancel that reached the expander during the build wins over a built
					// playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist == null) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
					else {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(Audio72361_PlaylistManager.ACTION_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before the broadcast so receivers see the expanded playlist.
							currentPlaylist = playlist;
							broadcast.putExtra(Audio72361_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(broadcast);
						}
						// The save runs after the EXPANDED broadcast, moving the status on to
						// SAVING and then SAVED or ERROR_SAVING.
						if (saveList) {
							savePlaylist(playlist, fileName);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a playlist only when the file loaded, was not cancelled and is within the age limit.
	 * Every other path returns null with a status that says why, except a cancelled load, which
	 * sets none and is reported by the caller.
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
		Playlist playlist = null;
		playlistFile = new PlaylistFile();
		if (playlistFile != null) {
			try {
				// Taken before the load, so the time spent reading does not count toward the
				// file's age.
				final long t = System.currentTimeMillis();
				playlistFile.load(this, fileName);
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					// a file older than maxAgeMillisecs (or dated in the future) is not used
					final long age = t - playlistFile.timestamp;
					// With the one-day default, a timestamp 90,000,000 ms before t gives age
					// 90,000,000 > 86,400,000, so STALE and null.
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						playlist = playlistFile.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
				else if (playlistFile.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String fileName) {
		// Each rejected input ends as ERROR_SAVING with an ERROR broadcast and leaves playlistFile
		// untouched.
		if (playlist == null || fileName == null || "".equals(fileName)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);
			// While this runs the status is SAVING, so onDestroy will not flag this task.
			playlistFile = new PlaylistFile(playlist);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, fileName);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcast = new Intent();
					broadcast.setAction(Audio72361_PlaylistManager.ACTION_PLAYLIST_SAVED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra(Audio72361_PlaylistManager.EXTRA_FILENAME, fileName);
					sendBroadcast(broadcast);
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(fileName, null);
				}
			}
		}
	}

	/**
	 * Reads the status field, so callers set the status first to have it carried in EXTRA_STATUS.
	 */
	private void broadcastError(String fileName, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(Audio72361_PlaylistManager.ACTION_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra(Audio72361_PlaylistManager.EXTRA_STATUS, status.name());
		if (fileName != null) {
			errorIntent.putExtra(Audio72361_PlaylistManager.EXTRA_FILENAME, fileName);
		}
		if (playlistId != null) {
			errorIntent.putExtra(Audio72361_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(errorIntent);
	}


}
