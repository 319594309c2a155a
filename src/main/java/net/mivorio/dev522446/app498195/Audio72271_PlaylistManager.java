/*
 * Runs playlist jobs one queued intent at a time on the IntentService worker thread. LOAD reads a
 * file and keeps the playlist if it is young enough. EXPAND builds a fuller playlist from the kept
 * one plus string-array resources, and SAVE writes the kept one to a file. The kept playlist is a
 * static field, so EXPAND and SAVE need an earlier LOAD or setCurrentPlaylist. Every step persists
 * its status through updateStatus, which the static is* helpers read back, and ends with a
 * PLAYLIST_* or ERROR broadcast. CANCEL acts in onStartCommand on the main thread, setting flags
 * that the worker thread checks between steps.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio72271_PlaylistManager extends IntentService {

  /**
   * Static, so it outlives each service instance and is shared with callers of getCurrentPlaylist
   * and setCurrentPlaylist; inside the service it is written only after a successful load or
   * expand.
   */
  private static Playlist currentPlaylist;
  /**
   * The store and expander are volatile because onStartCommand and onDestroy reach them from the
   * main thread to cancel work the worker thread is running.
   */
  private volatile PlaylistFile playlistStore;
  private volatile PlaylistExpander playlistExpander;
  /**
   * Set by a CANCEL intent and not cleared anywhere in this class, so every later LOAD or EXPAND
   * handled by the same instance reports as cancelled.
   */
  private volatile boolean cancelled;
  /**
   * In-memory copy of the last status given to updateStatus; the broadcasts read it for their
   * STATUS extra, and onDestroy reads it to leave a running save alone.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audio72271_PlaylistManager() {
    super("Audio72271_PlaylistManager");
  }

  static Playlist getCurrentPlaylist() {
    return (Audio72271_PlaylistManager.currentPlaylist);
  }

  /**
   * Returns the parsed playlist only when the file loaded, was not cancelled and is within the age
   * limit. Otherwise it returns null with status set to STALE, ERROR_LOADING or NOT_FOUND, or left
   * at LOADING if the store was cancelled. Assigning playlistStore before load lets a CANCEL that
   * arrives mid-load reach this store.
   */
  private Playlist loadPlaylist(String filename, long maxAgeInMilliseconds) {
    Playlist playlist = null;

    playlistStore = new PlaylistFile();
    if (playlistStore != null) {
      try {
          // The age is measured from when loading started, not from when it finished.
          long now = System.currentTimeMillis();
          playlistStore.load(this, filename);
          if (!playlistStore.isCancelled()) {
            if (!playlistStore.isFailed()) {
              long ageOfFile = now - playlistStore.timestamp;
              // A max age of zero or less turns the check off, and a timestamp in the future
              // (negative age) counts as stale. With the default, a file 36 hours old has age
              // 129600000 > 86400000, so it is STALE and null is returned.
              if (maxAgeInMilliseconds > 0 && (ageOfFile < 0 || ageOfFile > maxAgeInMilliseconds)) {
                updateStatus(PlaylistStatus.STALE);
              }
              else {
                playlist = playlistStore.toPlaylist(this);
                updateStatus(PlaylistStatus.FRESH);
              }
            }
            else {
              updateStatus(PlaylistStatus.ERROR_LOADING);
            }
          }
      } catch (FileNotFoundException fnfe) {
        updateStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException ioe) {
        ioe.printStackTrace();
        updateStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return (playlist);
  }

  /**
   * Reads the status persisted by updateStatus, so callers need only a context, not the service
   * instance. Returns UNKNOWN when nothing was stored; Enum.valueOf would throw on a string that
   * is not a PlaylistStatus name, but updateStatus writes only names.
   */
  static PlaylistStatus getStoredStatus(ContextWrapper context) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences = context.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager", MODE_PRIVATE);
    if (preferences != null) {
      if (preferences.contains("STATUS")) {
        status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
    }
    return (status);
  }

  /**
   * The STATUS extra carries the status at send time, so callers set it with updateStatus first;
   * filename and playlist id are added only when non-null.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager.broadcast.ERROR");
    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
    if (filename != null) {
      broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
    }
    if (playlistId != null) {
      broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    }
    sendBroadcast(broadcastIntent);
  }

  /**
   * Replaces the shared playlist that later EXPAND and SAVE intents use.
   */
  static void setCurrentPlaylist(Playlist playlist) {
    Audio72271_PlaylistManager.currentPlaylist = playlist;
  }

  /**
   * Needs a non-null playlist and a non-empty filename. If either is missing, or save throws
   * IOException, the status ends as ERROR_SAVING with an ERROR broadcast carrying the filename. On
   * success it returns right after PLAYLIST_SAVED, skipping that error tail.
   */
  private void savePlaylist(Playlist playlist, String filename) {
    if (playlist != null && filename != null && !"".equals(filename)) {
      // SAVING is set here again because the EXPAND path reaches this method straight from
      // EXPANDED.
      updateStatus(PlaylistStatus.SAVING);
      playlistStore = new PlaylistFile(playlist);
      if (playlistStore != null) {
        try {
          playlistStore.save(this, filename);
          updateStatus(PlaylistStatus.SAVED);
          Intent broadcastIntent = new Intent();
          broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager.broadcast.PLAYLIST_SAVED");
          broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
          broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
          sendBroadcast(broadcastIntent);
          return;
        } catch (IOException ioe) {
          ioe.printStackTrace();
        }
      }
    }
    updateStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }

  /**
   * Uses commit rather than apply so the new status is on disk before any broadcast that follows.
   * Other callers may query getStoredStatus as soon as they receive it.
   */
  private void updateStatus(PlaylistStatus status) {
    this.status = status;
    SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager", MODE_PRIVATE);
    if (preferences != null) {
      SharedPreferences.Editor editor = preferences.edit();
      if (editor != null) {
        editor.putString("STATUS", status.name());
        editor.commit();
      }
    }
  }

  /**
   * These checks read the persisted status, not the instance field, so an activity can poll them;
   * a stored value stays until the next updateStatus.
   */
  static boolean isExpanding(ContextWrapper context) {
    boolean expanding = false;
    PlaylistStatus status = getStoredStatus(context);
    if (status == PlaylistStatus.EXPANDING)
      expanding = true;
    return (expanding);
  }

  static boolean isLoadingOrExpanding(ContextWrapper context) {
    boolean loadingOrExpanding = false;
    PlaylistStatus status = getStoredStatus(context);
    if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING)
      loadingOrExpanding = true;
    return (loadingOrExpanding);
  }

  static boolean isSavingOrExpanding(ContextWrapper context) {
    boolean savingOrExpanding = false;
    PlaylistStatus status = getStoredStatus(context);
    if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING)
      savingOrExpanding = true;
    return (savingOrExpanding);
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // A store that is part-way through saving is not flagged cancelled on destroy; a pending or
    // running load is.
    if (status != PlaylistStatus.SAVING) {
      if (playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
        playlistStore.state = TaskState.CANCELLED;
      }
    }
    if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending())) {
      playlistExpander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();
      if ("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager.action.LOAD".equals(action)) {
        updateStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
        final long maxAgeMilliseconds = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L); // 1 day in milliseconds
        if (filename != null && !"".equals(filename)) {
          Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMilliseconds);
          // Any of three cancel signals overrides the load result: the flag from onStartCommand,
          // the store's own state, or a cancelled expander left from an earlier EXPAND in this
          // instance.
          if (!cancelled && (playlistStore == null || !playlistStore.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled())) {
            if (loadedPlaylist != null) {
              if (loadedPlaylist != null) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager.broadcast.PLAYLIST_LOADED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                Audio72271_PlaylistManager.currentPlaylist = loadedPlaylist;
                broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcastIntent);
              }
            } else {
              // A null result without cancellation means stale, missing or unreadable; the STATUS
              // extra, set inside loadPlaylist, tells which.
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
              broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
              broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
              broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast(broadcastIntent);
            }
          }
          else {
            updateStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          }
        }
        else {
          updateStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
      }
      else if ("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager.action.EXPAND".equals(action)) {
        updateStatus(PlaylistStatus.EXPANDING);
        // If we have no current playlist, we'll display an error
        Playlist basePlaylist = Audio72271_PlaylistManager.currentPlaylist;
        if (basePlaylist != null) {
          boolean saveAfterExpanding = false;
          String playlistId = basePlaylist.getId();
          // Each id defaults to 0 when its extra is absent, so callers supply all four
          // string-array resource ids.
          int filesArrayId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesArrayId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsArrayId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesArrayId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
          // A null filename passes this test; savePlaylist then rejects it and reports
          // ERROR_SAVING.
          if (!"".equals(filename)) {
            saveAfterExpanding = intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
          }
          Playlist playlist = null;
          // Catches a CANCEL delivered before this intent started; a cancel during the build is
          // caught by the expander check below.
          if (cancelled) {
            updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, basePlaylist.getId());
            return;
          }
          else if (basePlaylist != null) {
            Resources resources = getResources();
            if (resources != null) {
              // Stored in the field before building, so onStartCommand or onDestroy can cancel it
              // while build runs.
              playlistExpander = new PlaylistExpander(basePlaylist.getId(), basePlaylist.getTitle());
              if (playlistExpander != null) {
                String files[] = resources.getStringArray(filesArrayId);
                String titles[] = resources.getStringArray(titlesArrayId);
                String descriptions[] = resources.getStringArray(descriptionsArrayId);
                String trackTypes[] = resources.getStringArray(trackTypesArrayId);
                playlist =
                        playlistExpander
                                .setDescription(basePlaylist.getDescription())
                                .setImageUrl(basePlaylist.getImageUrl())
                                .setAuthor(basePlaylist.getAuthor())
                                .setDefaultTrackType(basePlaylist.getDefaultTrackType())
                                .addTracks(files, titles, descriptions, trackTypes)
                                .build();
              }
            }
          }
          // Checked before the result, so a cancelled expander reports CANCELLED_EXPANDING even
          // when build returned a playlist.
          if (playlistExpander != null && playlistExpander.isCancelled()) {
            updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (playlist != null) {
            updateStatus(PlaylistStatus.EXPANDED);
            if (playlist != null) {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
              // The base playlist is replaced only here, so a failed or cancelled expansion leaves
              // the shared playlist unchanged.
              Audio72271_PlaylistManager.currentPlaylist = playlist;
              broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
              sendBroadcast(broadcastIntent);
            }
            // The save runs after the EXPANDED broadcast, so listeners get PLAYLIST_EXPANDED
            // first, then PLAYLIST_SAVED or ERROR.
            if (saveAfterExpanding) {
              savePlaylist(playlist, filename);
            }
          }
          else {
            updateStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
        else {
          updateStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      else if ("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager.action.SAVE".equals(action)) {
        updateStatus(PlaylistStatus.SAVING);
        // Saves whatever playlist is shared at this moment; a null one ends as ERROR_SAVING.
        final Playlist playlist = Audio72271_PlaylistManager.currentPlaylist;
        final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
        savePlaylist(playlist, filename);
      }
      else if ("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager.action.CANCEL".equals(action)) {
        // Cancellation is handled in onStartCommand()
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      final String action = intent.getAction();
      if ("net.mivorio.dev522446.app498195.Audio72271.PlaylistManager.action.CANCEL".equals(action)) {
        // onStartCommand runs on the main thread before the intent is queued, so CANCEL takes
        // effect while onHandleIntent is still busy rather than waiting behind it.
        cancelled = true;
        if (playlistStore != null) {
          playlistStore.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null) {
          playlistExpander.cancel();
        }
        stopSelf();
      }
    }
    // The CANCEL intent is still passed to super, so it is also queued and later reaches
    // onHandleIntent, where it has no effect.
    return super.onStartCommand(intent, flags, startId);
  }

}
