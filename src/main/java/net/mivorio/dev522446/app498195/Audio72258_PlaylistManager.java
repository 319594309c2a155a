/*
 * Runs playlist jobs one at a time on a background worker. LOAD reads a playlist file and keeps it
 * only if it is recent enough, EXPAND builds a new playlist from the current one plus four
 * string-array resources, and SAVE writes the current playlist to a file. The loaded or expanded
 * playlist sits in a static field that later EXPAND and SAVE requests, and outside callers, take
 * as input, so a LOAD or setCurrentPlaylist normally comes first. Every status change is persisted
 * to private shared preferences for the static helpers, and each outcome is announced by a
 * broadcast; CANCEL is caught in onStartCommand before it is queued.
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

public class Audio72258_PlaylistManager extends IntentService {
	/**
	 * Shared by every instance and static caller; LOAD and EXPAND replace it on success, EXPAND
	 * and SAVE read it, so it stays null until one succeeds or setCurrentPlaylist is called.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because onStartCommand and onDestroy mark it cancelled on the main thread while the
	 * worker thread may still be using it.
	 */
	private volatile PlaylistFile                storage;
	private volatile PlaylistExpander            expander;
	/**
	 * Set by a CANCEL in onStartCommand; the worker checks it after a load and before an
	 * expansion.
	 */
	private volatile boolean                     cancelled;
	private volatile PlaylistStatus              status          = PlaylistStatus.UNKNOWN;

	public Audio72258_PlaylistManager() {
		super("Audio72258_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns the playlist only if the load neither failed nor was cancelled and the file is young
	 * enough; otherwise returns null with the reason left in status. A load that comes back
	 * cancelled without failing sets no status here, and the caller detects the cancellation
	 * itself.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist result = null;

		storage = new PlaylistFile();
		if (storage != null) {
			try {
				long now = System.currentTimeMillis();
				storage.load(
						this,
						filename
						);

				if (!storage.isCancelled() && !storage.isFailed()) {
					long age = now - storage.timestamp;
					// A max age of zero or less disables the check. With the default 86400000 ms,
					// a file stamped 90000000 ms before now is STALE and nothing is returned; a
					// timestamp later than now gives a negative age and also counts as stale.
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						result = storage.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
				else if (storage.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e)	{
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)	{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return result;
	}

	/**
	 * Reads the status persisted by setStatus, so any context can query it without a reference to
	 * the service; returns UNKNOWN if nothing is stored. valueOf throws IllegalArgumentException
	 * if the stored text is not a constant name.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = contextWrapper.getSharedPreferences(
				"net.mivorio.dev522446.app498195.Audio72258.PlaylistManager",
				Context.MODE_PRIVATE
				);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				result = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}

		return result;
	}

	/**
	 * The filename and playlist id extras are added only when non-null, so receivers must allow
	 * either to be missing.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}

	static void setCurrentPlaylist(Playlist playlist) {
		Audio72258_PlaylistManager.currentPlaylist = playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			// Set here as well because EXPAND calls this method directly, so the stored status
			// reads SAVING during the write and onDestroy leaves the file task alone.
			setStatus(PlaylistStatus.SAVING);

			storage = new PlaylistFile(playlist);
			if (storage != null) {
				try {
					storage.save(
							this,
							filename
							);

					setStatus(PlaylistStatus.SAVED);

					// Broadcast
					Intent intent = new Intent();
					intent.setAction("net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(intent);
				}
				catch (IOException e)	{
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
		else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		SharedPreferences prefs = getSharedPreferences(
				"net.mivorio.dev522446.app498195.Audio72258.PlaylistManager",
				Context.MODE_PRIVATE
				);
		if (prefs != null) {
			SharedPreferences.Editor contexts = prefs.edit();
			if (contexts != null) {
				contexts.putString("STATUS", status.name());
				// commit writes synchronously, so getStoredStatus sees the new value once this
				// returns.
				contexts.commit();
			}
		}
	}

	/**
	 * These helpers read the last persisted status, which may be a finished state such as EXPANDED
	 * rather than anything still in progress.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	// ================
	// -- Lifecycle --
	// ================

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancel current file operation unless we're saving
		if (status != PlaylistStatus.SAVING) {
			if (storage != null) {
				if (storage.isPending() || storage.isRunning()) {
					storage.state = TaskState.CANCELLED;
				}
			}
		}

		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}

		super.onDestroy();
	}

	// =============
	// -- Process --
	// =============

	@Override
	protected void onHandleIntent(Intent intent) {
		String      filename;

		if (intent == null) {
			return;
		}
		// IntentService calls this on a single worker thread, one intent at a time, so LOAD,
		// EXPAND and SAVE jobs never overlap.
		final String action = intent.getAction();
		if ("net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.action.LOAD".equals(action)) {
			setStatus(PlaylistStatus.LOADING);

			// Params
			filename         = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
			long maxAgeMicroSecs = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);
			if (filename != null && !"".equals(filename)) {
				final Playlist playlist = loadPlaylist(
						filename,
						maxAgeMicroSecs
						);

				// A cancelled load also returns null, so this check must come first or the
				// cancellation would be broadcast as PLAYLIST_NOT_LOADED.
				if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
				else {
					// Broadcast result
					if (playlist != null) {
						if (playlist != null) {
							Intent resultIntent = new Intent();
							resultIntent.setAction("net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.broadcast.PLAYLIST_LOADED");
							resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before broadcasting so a receiver can read it through
							// getCurrentPlaylist.
							currentPlaylist = playlist;
							resultIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(resultIntent);
						}
					}
					else {
						Intent resultIntent = new Intent();
						resultIntent.setAction("net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
						resultIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
						resultIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(resultIntent);
					}
				}
			}
			else {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
			}
		}
		else if ("net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.action.EXPAND".equals(action)) {
			// Needs a current playlist; without one the request ends in ERROR_EXPANDING with no id
			// in the broadcast.
			setStatus(PlaylistStatus.EXPANDING);

			Playlist srcPlaylist = currentPlaylist;
			if (srcPlaylist != null) {
				String                   srcPlaylistId     = srcPlaylist.getId();
				String[]                 files, titles, descriptions, trackTypes;

				// Local resources
				Resources resources;

				Playlist resultPlaylist = null;
				int arrayId         = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
				int titlesId        = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
				int descriptionsId  = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				int trackTypesId    = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				String playlistFilename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
				// Needs the SAVE_AFTER_EXPANDING flag; only an empty filename turns it off here,
				// and savePlaylist rejects both an empty and an absent one with ERROR_SAVING.
				boolean mustSave = (!"".equals(playlistFilename)
						&& intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

				// Cancelled?
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, (srcPlaylist != null) ? srcPlaylist.getId() : null);
					return;
				}

				if (srcPlaylist != null) {
					// Obtain resources
					resources = getResources();
					if (resources != null) {
						expander = new PlaylistExpander(
								srcPlaylist.getId(),
								srcPlaylist.getTitle()
								);
						if (expander != null) {
							files         = resources.getStringArray(arrayId);
							titles        = resources.getStringArray(titlesId);
							descriptions  = resources.getStringArray(descriptionsId);
							trackTypes    = resources.getStringArray(trackTypesId);

							// Expand!
							resultPlaylist = expander
									.setDescription(srcPlaylist.getDescription())
									.setImageUrl(srcPlaylist.getImageUrl())
									.setAuthor(srcPlaylist.getAuthor())
									.setDefaultTrackType(srcPlaylist.getDefaultTrackType())
									.addTracks(files, titles, descriptions, trackTypes)
									.build();
						}
					}
				}

				// Cancellation wins: a playlist built by a cancelled expander is discarded and
				// CANCELLED_EXPANDING is reported with the source id.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, srcPlaylistId);
				}
				else if (resultPlaylist != null) {
					setStatus(PlaylistStatus.EXPANDED);

					// Broadcast result
					if (resultPlaylist != null) {
						Intent resultIntent = new Intent();
						resultIntent.setAction("net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = resultPlaylist;
						resultIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", resultPlaylist.getId());
						sendBroadcast(resultIntent);
					}

					if (mustSave) {
						savePlaylist(resultPlaylist, playlistFilename);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, srcPlaylistId);
				}
			}
			else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
			}
		}
		else if ("net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.action.SAVE".equals(action)) {
			setStatus(PlaylistStatus.SAVING);
			filename         = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
			savePlaylist(
					currentPlaylist,
					filename
					);
		}
		else if ("net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.action.CANCEL".equals(action)) {
			// Handled in onStartCommand
		}
	}

	/**
	 * Runs on the main thread as each intent arrives, before it is queued, so CANCEL acts even
	 * while a job is running. It raises the volatile flag, marks the file task and expander
	 * cancelled and stops the service; the intent still goes to super and later reaches
	 * onHandleIntent, which ignores it.
	 */
	@Override
	public int onStartCommand(
			Intent intent,
			int flags,
			int startId
			) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("net.mivorio.dev522446.app498195.Audio72258.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (storage != null) {
					storage.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		
		return super.onStartCommand(
				intent,
				flags,
				startId
				);
	}
}
