/*
 * Handles playlist LOAD, EXPAND and SAVE requests one by one on the IntentService worker thread
 * and reports every outcome by broadcast. A loaded or expanded playlist is kept in a static field,
 * which EXPAND and SAVE take as their input. Status is written both to a volatile field and to
 * SharedPreferences, so the static helpers can report progress to other components. CANCEL works
 * through onStartCommand on the main thread: it marks the running task cancelled and sets a flag
 * that the worker checks.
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

public class Audio72340_PlaylistManager extends IntentService {

  /**
   * Static so that it survives the service being recreated. It is set by a successful LOAD or
   * EXPAND or by setCurrentPlaylist, and read by EXPAND and SAVE.
   */
  private static Playlist currentPlaylist = null;

  /**
   * Volatile because it is replaced on the worker thread and cancelled from the main thread.
   */
  private volatile PlaylistFile store = null;
  private volatile PlaylistExpander expander = null;
  /**
   * Set once by CANCEL; later work in the same instance is reported as cancelled.
   */
  private volatile boolean cancelled = false;
  /**
   * The ERROR and PLAYLIST_NOT_LOADED broadcasts send this field's value as their STATUS extra.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audio72340_PlaylistManager() {
    super("Audio72340_PlaylistManager");
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * Yields null unless the load succeeded and the file's timestamp is within maxAgeMillisecs of
   * the time before loading. Example: maxAge 3600000 and a timestamp 1000000 ms earlier give
   * timeSince 1000000, so the result is FRESH and a playlist is returned. A maxAge of 0 or less
   * accepts any age.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
    Playlist playlist = null;
    store = new PlaylistFile();
    if (store != null) {
      try {
        long currentTime = System.currentTimeMillis();
        store.load(this, filename);
        // A load that was cancelled without failing leaves the status at LOADING; the caller
        // checks for cancellation next.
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
   * Reads the persisted status for callers outside the service and falls back to UNKNOWN when
   * nothing is stored.
   */
  static PlaylistStatus getStoredStatus(ContextWrapper context) {
    PlaylistStatus state = PlaylistStatus.UNKNOWN;
    SharedPreferences prefs = context.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null) {
      if (prefs.contains("STATUS"))
        state = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return state;
  }

  /**
   * The FILENAME and PLAYLIST_ID extras are optional and are added only when their argument is
   * non-null.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent intent = new Intent();
    intent.setAction("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.broadcast.ERROR");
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
   * Every failure path, including a null playlist, an empty filename or an IOException, reaches
   * ERROR_SAVING and an ERROR broadcast. Success returns early after PLAYLIST_SAVED.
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
          intent.setAction("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
   * commit writes synchronously, so getStoredStatus sees the value before any broadcast that follows.
   */
  private void setStatus(PlaylistStatus value) {
    status = value;
    SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString("STATUS", value.name());
        editor.commit();
      }
    }
  }

  /**
   * These checks read only the last stored status, not whether work is actually running.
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
    // A save in progress is not cancelled here; a load in progress is.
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
      if ("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.action.LOAD".equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
        // The default is 86400000 ms (24 hours); a value of 0 or less disables the age check.
        final long maxAge = intent.getLongExtra(
          "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS",
          86400000L);
        if (filename != null  &&  !"".equals(filename)) {
          Playlist playlist = loadPlaylist(filename, maxAge);
          // Cancellation outweighs any loaded result and is reported as CANCELLED_LOADING.
          if (cancelled
            ||  (store != null  &&  store.isCancelled())
            ||  (expander != null  &&  expander.isCancelled())) {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          }
          else if (playlist != null) {
            if (playlist != null) {
              Intent expand = new Intent();
              expand.setAction("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.broadcast.PLAYLIST_LOADED");
              expand.addCategory(Intent.CATEGORY_DEFAULT);
              currentPlaylist = playlist;
              expand.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast(expand);
            }
          }
          else {
            // Reports the status set by loadPlaylist, so receivers learn whether the file was
            // missing, stale or unreadable.
            Intent error = new Intent();
            error.setAction("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            error.addCategory(Intent.CATEGORY_DEFAULT);
            error.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
            error.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(error);
          }
        }
        else {
          // A null or empty filename ends here without loading.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
      }
      else if ("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.action.EXPAND".equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        Playlist playlist = currentPlaylist;
        if (playlist != null) {
          // Kept so that failure broadcasts can still carry the id after the playlist variable is
          // set to null.
          final String playlistId = playlist.getId();
          // Each resource id defaults to 0 when its extra is missing; all four are passed to
          // getStringArray.
          final int filesId =
            intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
          final int titlesId =
            intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
          final int descriptionsId =
            intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          final int trackTypesId =
            intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
          // True only when SAVE_AFTER_EXPANDING is set and the filename is not empty.
          boolean shouldSave = !"".equals(filename)  &&  intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

          // Stops before building when CANCEL has already arrived; currentPlaylist is not touched.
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
                // Builds a new playlist from the current metadata and four parallel resource
                // arrays; currentPlaylist is replaced only on success below.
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

          // A cancel that arrives during the build is reported instead of the result.
          if (expander != null  &&  expander.isCancelled()) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (playlist != null) {
            setStatus(PlaylistStatus.EXPANDED);
            if (playlist != null) {
              Intent expand = new Intent();
              expand.setAction("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              expand.addCategory(Intent.CATEGORY_DEFAULT);
              currentPlaylist = playlist;
              expand.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
              sendBroadcast(expand);
            }
            // Runs after the EXPANDED broadcast, so saving follows the expansion notice.
            if (shouldSave) {
              savePlaylist(playlist, filename);
            }
          } else {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
        else {
          // Reached when no playlist has been loaded or set.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      else if ("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.action.SAVE".equals((action))) {
        // Set before savePlaylist, so isSavingOrExpanding is true even when it fails straight away.
        setStatus(PlaylistStatus.SAVING);
        String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
        savePlaylist(currentPlaylist, filename);
      }
      else if ("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.action.CANCEL".equals(action)) {
        // Cancelling is handled in onStartCommand.
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      if ("net.mivorio.dev522446.app498195.Audio72340.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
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
