/*
 * Runs playlist work on the IntentService worker thread: LOAD reads a stored playlist and checks
 * its age, EXPAND builds a fuller playlist from four string-array resources, and SAVE writes the
 * current playlist to a file. Each result is announced by a broadcast. The playlist is shared
 * through a static field, so EXPAND and SAVE need an earlier successful LOAD or a call to
 * setCurrentPlaylist. Progress is kept both in a volatile field and in a SharedPreferences STATUS
 * entry, which the static helpers read from other components. CANCEL is handled on the main thread
 * in onStartCommand, which sets flags that the worker checks after each step.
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

public class Audio72339_PlaylistManager extends IntentService {

  /**
   * Static, so the playlist outlives each service instance that IntentService creates and destroys
   * between batches of intents. A successful LOAD or EXPAND and setCurrentPlaylist write it;
   * EXPAND and SAVE read it.
   */
  private static Playlist currentPlaylist = null;

  /**
   * Volatile because onStartCommand and onDestroy read it on the main thread while onHandleIntent
   * replaces it on the worker thread. It holds the PlaylistFile of the latest load or save.
   */
  private volatile PlaylistFile store = null;
  private volatile PlaylistExpander expander = null;
  /**
   * Set by CANCEL and never reset within an instance, so any LOAD or EXPAND this instance runs
   * afterwards reports cancellation.
   */
  private volatile boolean cancelled = false;
  /**
   * In-memory copy of the last status passed to setStatus; the ERROR and PLAYLIST_NOT_LOADED
   * broadcasts send its name.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audio72339_PlaylistManager() {
    super("Audio72339_PlaylistManager");
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * Returns a playlist only when the file loaded and is fresh enough; otherwise it returns null
   * and the status records why. Example: with maxAge 86400000 and a timestamp 90000000 ms before
   * currentTime, timeSince exceeds maxAge, so the status becomes STALE and the result is null. A
   * maxAge of 0 or less skips the age check.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
    Playlist playlist = null;
    store = new PlaylistFile();
    if (store != null) {
      try {
        // Taken before the load, so time spent reading does not count toward the playlist's age.
        long currentTime = System.currentTimeMillis();
        store.load(this, filename);
        // A timestamp later than currentTime makes timeSince negative, which counts as stale
        // unless the age check is skipped. A load that was cancelled but did not fail sets no
        // status here; onHandleIntent reports it afterwards.
        if (!store.isCancelled()  &&  !store.isFailed()) {
          long timeSince = currentTime - store.timestamp;
          if (maxAgeMillisecs <= 0  ||  (timeSince >= 0  &&  timeSince <= maxAgeMillisecs)) {
            playlist = store.toPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
          }
          else {
            setStatus(PlaylistStatus.STALE);
          }
        }
        else if (store.isFailed()) {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
      }
      catch (FileNotFoundException ex) {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * Lets other components query progress without a reference to the service. It returns UNKNOWN
   * when no status was ever stored, and valueOf requires the stored string to match a constant
   * name.
   */
  static PlaylistStatus getStoredStatus(ContextWrapper context) {
    PlaylistStatus state = PlaylistStatus.UNKNOWN;
    SharedPreferences prefs = context.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null) {
      if (prefs.contains("STATUS"))
        state = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return state;
  }

  /**
   * Receivers must test for the FILENAME and PLAYLIST_ID extras, because each is added only when
   * its argument is non-null.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent intent = new Intent();
    intent.setAction("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager.broadcast.ERROR");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
    if (filename != null)
      intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
    if (playlistId != null)
      intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    sendBroadcast(intent);
  }

  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }

  /**
   * A null playlist, a null or empty filename, or an IOException from save all fall through to
   * ERROR_SAVING and an ERROR broadcast. Only a completed save returns early, with SAVED and
   * PLAYLIST_SAVED.
   */
  private void savePlaylist(Playlist playlist, String filename) {
    if (playlist != null) {
      if (filename != null  &&  !"".equals(filename)) {
        setStatus(PlaylistStatus.SAVING);
        store = new PlaylistFile(playlist);
        if (store == null)
          return;
        try {
          store.save(this, filename);
          setStatus(PlaylistStatus.SAVED);

          Intent intent = new Intent();
          intent.setAction("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager.broadcast.PLAYLIST_SAVED");
          intent.addCategory(Intent.CATEGORY_DEFAULT);
          intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
          sendBroadcast(intent);
          return;  // Success.
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // If we get here then there was an error.
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }

  /**
   * Uses commit, which writes synchronously, so getStoredStatus sees the new value before any broadcast
   * sent after this call.
   */
  private void setStatus(PlaylistStatus value) {
    status = value;
    SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString("STATUS", value.name());
        editor.commit();
      }
    }
  }

  /**
   * This and the next two helpers test only the last persisted status, so they stay true until a
   * later setStatus call overwrites it.
   */
  static boolean isExpanding(ContextWrapper context) {
    return (getStoredStatus(context) == PlaylistStatus.EXPANDING);
  }

  static boolean isLoadingOrExpanding(ContextWrapper context) {
    PlaylistStatus state = getStoredStatus(context);
    return (state == PlaylistStatus.LOADING  ||  state == PlaylistStatus.EXPANDING);
  }

  static boolean isSavingOrExpanding(ContextWrapper context) {
    PlaylistStatus state = getStoredStatus(context);
    return (state == PlaylistStatus.SAVING  ||  state == PlaylistStatus.EXPANDING);
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // A store that is saving is left to run; only a pending or running load is marked cancelled.
    if (status != PlaylistStatus.SAVING  &&  store != null) {
      if (store.isPending()  ||  store.isRunning())
        store.state = TaskState.CANCELLED;
    }
    if (expander != null) {
      if (expander.isPending()  ||  expander.isRunning())
        expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();
      if ("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager.action.LOAD".equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
        // Defaults to 86400000 ms (24 hours) when the extra is absent; pass 0 or less to accept
        // any age.
        final long maxAge = intent.getLongExtra(
          "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS",
          86400000L);
        if (filename != null  &&  !"".equals(filename)) {
          Playlist playlist = loadPlaylist(filename, maxAge);
          // Cancellation is checked before the result, so a cancelled load reports
          // CANCELLED_LOADING even when a playlist came back.
          if (cancelled
            ||  (store != null  &&  store.isCancelled())
            ||  (expander != null  &&  expander.isCancelled())) {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          }
          else if (playlist != null) {
            if (playlist != null) {
              Intent expand = new Intent();
              expand.setAction("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager.broadcast.PLAYLIST_LOADED");
              expand.addCategory(Intent.CATEGORY_DEFAULT);
              currentPlaylist = playlist;
              expand.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast(expand);
            }
          }
          else {
            // Carries the status that loadPlaylist left, such as STALE or NOT_FOUND, so receivers
            // can tell why nothing was loaded.
            Intent error = new Intent();
            error.setAction("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            error.addCategory(Intent.CATEGORY_DEFAULT);
            error.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
            error.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(error);
          }
        }
        else {
          // Reached for a null or empty filename; no load is attempted.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
      }
      else if ("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager.action.EXPAND".equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        Playlist playlist = currentPlaylist;
        if (playlist != null) {
          // Captured before expansion, so the error broadcasts below can still name the playlist
          // when expansion yields null.
          final String playlistId = playlist.getId();
          // All four resource ids should be supplied, because 0 is not a valid resource id and
          // each id is passed to getStringArray.
          final int filesId =
            intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
          final int titlesId =
            intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
          final int descriptionsId =
            intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          final int trackTypesId =
            intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
          // Saving after expansion happens only when the boolean extra is true and the filename is
          // not empty.
          boolean shouldSave = !"".equals(filename)  &&  intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

          // A CANCEL seen before building returns at once and leaves currentPlaylist unchanged.
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlist.getId());
            return;
          }
          else if (playlist != null) {
            Resources resources = getResources();
            if (resources != null) {
              expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
              if (expander != null) {
                String[] files = resources.getStringArray(filesId);
                String[] titles = resources.getStringArray(titlesId);
                String[] descriptions = resources.getStringArray(descriptionsId);
                String[] trackTypes = resources.getStringArray(trackTypesId);
                // Copies the current playlist's metadata and adds tracks from the four parallel
                // arrays. The result replaces currentPlaylist only when it is non-null and the
                // expander was not cancelled.
                playlist = expander.setDescription(playlist.getDescription())
                        .setImageUrl(playlist.getImageUrl())
                        .setAuthor(playlist.getAuthor())
                        .setDefaultTrackType(playlist.getDefaultTrackType())
                        .addTracks(files, titles, descriptions, trackTypes)
                        .build();
              } else {
                playlist = null;
              }
            }
            else {
              playlist = null;
            }
          }

          // A cancel that arrives during the build outweighs a built result.
          if (expander != null  &&  expander.isCancelled()) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (playlist != null) {
            setStatus(PlaylistStatus.EXPANDED);
            if (playlist != null) {
              Intent expand = new Intent();
              expand.setAction("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              expand.addCategory(Intent.CATEGORY_DEFAULT);
              currentPlaylist = playlist;
              expand.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
              sendBroadcast(expand);
            }
            // Runs after the EXPANDED broadcast, so receivers see EXPANDED and then SAVING
            // followed by SAVED or ERROR_SAVING.
            if (shouldSave) {
              savePlaylist(playlist, filename);
            }
          } else {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
        else {
          // No current playlist exists, so LOAD or setCurrentPlaylist must come first.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      else if ("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager.action.SAVE".equals((action))) {
        // Set here as well as in savePlaylist, so isSavingOrExpanding is true even when savePlaylist rejects
        // its input at once.
        setStatus(PlaylistStatus.SAVING);
        String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
        savePlaylist(currentPlaylist, filename);
      }
      else if ("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager.action.CANCEL".equals(action)) {
        // Cancelling is handled in onStartCommand.
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      if ("net.mivorio.dev522446.app498195.Audio72339.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
        cancelled = true;
        if (store != null)
          store.state = TaskState.CANCELLED;
        if (expander != null)
          expander.cancel();
        stopSelf();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
