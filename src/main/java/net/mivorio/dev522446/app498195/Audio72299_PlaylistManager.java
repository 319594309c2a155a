/*
 * Handles LOAD, EXPAND and SAVE intents one at a time on the IntentService worker thread, and
 * keeps one playlist in a static field shared by all callers. LOAD reads a file and checks its
 * age, EXPAND builds a new playlist from the shared one plus four string-array resources, and SAVE
 * writes the shared playlist out. Every step records a status through setStatus, both in a field
 * and in a private preferences file that the static queries read, and results leave as broadcasts.
 * CANCEL is handled on the main thread in onStartCommand, which flags and cancels the running task
 * for onHandleIntent to notice.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * Intent service that loads, saves and expands playlists.
 */

public class Audio72299_PlaylistManager extends IntentService
{
	/**
	 * A successful LOAD or EXPAND replaces this, EXPAND reads it as its source, and SAVE writes
	 * it.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Latest load or save task; volatile because onStartCommand and onDestroy cancel it from the
	 * main thread while the worker thread uses it.
	 */
	private volatile PlaylistFile store;
	private volatile PlaylistExpander expander;
	/**
	 * Only a CANCEL intent sets this, and nothing clears it, so it holds for the rest of this
	 * instance's life.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status;

	public Audio72299_PlaylistManager()
	{
		super("Audio72299_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Returns null on a cancelled or failed load, a stale file, a missing file or an I/O error.
	 * A failure and the last three set a status; a cancel leaves the caller's LOADING in place.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis)
	{
		Playlist playlist = null;
		store = new PlaylistFile();

		if (store != null)
		{
			try
			{
				long currentTimeMillis = System.currentTimeMillis();
				store.load(this, filename);

				// A failed load that was also cancelled gets no error status; onHandleIntent
				// reports it as CANCELLED_LOADING.
				if (store.isFailed() && !store.isCancelled())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}

				if (store.isCancelled() || store.isFailed())
				{
					return null;
				}

				// Zero or less turns the age check off. The time was taken before loading, so with
				// the default 86400000 a file stamped two hours earlier has age 7200000 and
				// passes, while a timestamp in the future gives a negative age and counts as
				// STALE.
				if (maxAgeMillis > 0)
				{
					long age; 

					age = currentTimeMillis - store.timestamp; 

					if (age < 0 || age > maxAgeMillis)
					{
						setStatus(PlaylistStatus.STALE);

						return null;
					}
				}

				playlist = store.toPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
			}
			catch (FileNotFoundException e)
			{
				// This handler comes before the IOException one, and FileNotFoundException is a
				// subclass of IOException, so a missing file reports NOT_FOUND rather than
				// ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
				return null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);

				return null;
			}
		}

		return playlist;
	}

	/**
	 * Reads what setStatus stored, so any component with a context can poll the state; an absent
	 * key gives UNKNOWN, and stored text that names no PlaylistStatus constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper context)
	{
		SharedPreferences prefs;
		PlaylistStatus localStatus;

		localStatus = PlaylistStatus.UNKNOWN;

		prefs = context.getSharedPreferences(
				"net.mivorio.dev522446.app498195.Audio72299.PlaylistManager", MODE_PRIVATE);

		if (prefs != null)
		{
			if (prefs.contains("STATUS"))
			{
				localStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}

		return localStatus;
	}

	/**
	 * Sends the current status field as the STATUS extra, so callers set the failing status first;
	 * a null argument leaves its extra out.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent intent;

		intent = new Intent();
		intent.setAction("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());

		if (filename != null)
		{
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null)
		{
			intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}

		sendBroadcast(intent);
		return;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist, a null or empty filename, or an IOException from save all end in
	 * ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		Intent intent;

		if (playlist != null && filename != null && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			store = new PlaylistFile(playlist);

			if (store != null)
			{
				try
				{
					store.save(this, filename);
					setStatus(PlaylistStatus.SAVED);

					intent = new Intent();
					intent.setAction("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(intent);

					return;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);

		broadcastError(filename, null);
	}

	/**
	 * commit writes synchronously, so the stored status is in place before any broadcast that
	 * follows.
	 */
	private void setStatus(PlaylistStatus localStatus)
	{
		String name;
		SharedPreferences prefs;
		SharedPreferences.Editor editor;

		status = localStatus;

		prefs = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager",
				MODE_PRIVATE);

		if (prefs != null)
		{
			editor = prefs.edit();

			if (editor != null)
			{
				name = localStatus.name();
				editor.putString("STATUS", name);
				editor.commit();
			}
		}
	}

	static boolean isExpanding(ContextWrapper context)
	{
		return getStoredStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus localStatus;

		localStatus = getStoredStatus(context); 

		return localStatus == PlaylistStatus.LOADING || localStatus == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus localStatus;

		localStatus = getStoredStatus(context); 

		return localStatus == PlaylistStatus.SAVING || localStatus == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// While the status is SAVING the store is left alone, so only a load task is marked
		// cancelled here; a pending or running expander is cancelled either way.
		if (status != PlaylistStatus.SAVING)
		{
			if (store != null)
			{
				if (store.isPending() || store.isRunning())
				{
					store.state = TaskState.CANCELLED;
				}
			}
		}
		if (expander != null)
		{
			if (expander.isPending() || expander.isRunning())
			{
				expander.cancel();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		boolean saveAfterExpanding;
		Intent broadcastIntent;
		String action;
		long maxAgeMillis;
		Playlist playlist;
		String filename;
		String playlistId;
		String[] filesArray;
		String[] titlesArray;
		String[] descriptionsArray;
		String[] trackTypesArray;
		Resources res;
		int filesResId;
		int titlesResId;
		int descriptionsResId;
		int trackTypesResId;
		Playlist expandPlaylist;

		if (intent != null)
		{
			action = intent.getAction();

			if ("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);

				filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");

				// Defaults to 86400000 ms, that is 24 hours, when the extra is absent.
				maxAgeMillis = intent.getLongExtra(
						"net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				playlist = loadPlaylist(filename, maxAgeMillis);

				// A cancel counts whether it set the flag or reached either task; expander may
				// remain from an earlier EXPAND on this instance.
				if (cancelled ||
						(store != null && store.isCancelled()) ||
						(expander != null && expander.isCancelled()))
				{
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}

				if (playlist != null)
				{
					if (playlist != null)
					{
						broadcastIntent = new Intent();
						broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager.broadcast.PLAYLIST_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The playlist is stored as the shared one before the broadcast, so
						// receivers can fetch it with getCurrentPlaylist.
						currentPlaylist = playlist;
						broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcastIntent);
					}
				} else
				{
					// STATUS here is whatever loadPlaylist last set, such as STALE, NOT_FOUND or
					// ERROR_LOADING.
					broadcastIntent = new Intent();
					broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
					broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcastIntent);
				}
			}

			else if ("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				// Needs a playlist already in the shared field; without one the request ends with
				// ERROR_EXPANDING and no ids.
				expandPlaylist = currentPlaylist; 

				if (expandPlaylist != null)
				{
					playlistId = expandPlaylist.getId(); 

					// Each resource id defaults to 0 when its extra is absent; getStringArray
					// throws Resources.NotFoundException for an id it cannot resolve, and this
					// method does not catch it.
					filesResId = intent.getIntExtra(
							"net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);

					titlesResId = intent.getIntExtra(
							"net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);

					descriptionsResId = intent.getIntExtra(
							"net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);

					trackTypesResId = intent.getIntExtra(
							"net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

					filename = intent.getStringExtra(
							"net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");

					// A null filename passes the empty check, so with the flag set, savePlaylist
					// later rejects it as ERROR_SAVING; an empty filename skips the save.
					saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(
							"net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, expandPlaylist.getId());
						return;
					}

					else if (expandPlaylist != null)
					{
						res = getResources();

						if (res != null)
						{
							// The new expander goes into the field before building, so a CANCEL
							// from this point reaches it; the source playlist's details are
							// copied, and the four arrays supply the tracks.
							expander = new PlaylistExpander(expandPlaylist.getId(), expandPlaylist.getTitle());

							if (expander != null)
							{
								filesArray = res.getStringArray(filesResId);
								titlesArray = res.getStringArray(titlesResId);
								descriptionsArray = res.getStringArray(descriptionsResId);
								trackTypesArray = res.getStringArray(trackTypesResId);

								playlist = expander.
										setDescription(expandPlaylist.getDescription()).
										setImageUrl(expandPlaylist.getImageUrl()).
										setAuthor(expandPlaylist.getAuthor()).
										setDefaultTrackType(expandPlaylist.getDefaultTrackType()).
										addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray).
										build();
							}
							else
							{
								playlist = null;
							}
						}
						else
						{
							playlist = null;
						}
					}

					else
					{
						playlist = null;
					}

					// After the build only the expander's own state is checked, so a cancel that
					// reached it wins even if build returned a playlist.
					if (expander != null && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}

					if (playlist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);

						if (playlist != null)
						{
							broadcastIntent = new Intent();
							broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the shared one, and the optional save
							// writes this same playlist.
							currentPlaylist = playlist;
							broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID",
									playlist.getId());
							sendBroadcast(broadcastIntent);
						}

						if (saveAfterExpanding)
						{
							savePlaylist(playlist, filename);
						}

						return;
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}

				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}

			else if ("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager.action.SAVE".equals(action))
			{
				// SAVING is stored before the filename is read, so isSavingOrExpanding already
				// reports true and onDestroy leaves the store alone.
				setStatus(PlaylistStatus.SAVING);

				filename = intent.getStringExtra(
						"net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");

				savePlaylist(currentPlaylist, filename);
			}

			else if ("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager.action.CANCEL".equals(action))
			{
				// cancelling is handled in onStartCommand
			}
		}
	}

	/**
	 * Runs on the main thread when the intent arrives, before it is queued, so CANCEL reaches a
	 * task still running in onHandleIntent; the intent then goes on to super and reaches
	 * onHandleIntent, where it does nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String action;

		if (intent != null)
		{
			action = intent.getAction();

			if ("net.mivorio.dev522446.app498195.Audio72299.PlaylistManager.action.CANCEL".equals(action))
			{
				cancelled = true;

				if (store != null)
				{
					store.state = TaskState.CANCELLED;
				}

				if (expander != null)
				{
					expander.cancel();
				}

				// stopSelf leads to onDestroy, which cancels a pending or running expander and,
				// unless saving, the store.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId); 
	}
}
