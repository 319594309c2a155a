/*
 * Performs the same load, expand and save work as Audio72271_PlaylistManager, but under its own
 * action names, broadcast names, status preferences file and static playlist, so the two managers
 * do not share state. Intents run in order on one worker thread. LOAD fills the static playlist
 * that EXPAND extends and SAVE writes, so LOAD or setCurrentPlaylist must come first. Status
 * changes are persisted for the static query helpers and finish with a broadcast. CANCEL is
 * intercepted in onStartCommand, which sets flags and cancels the running store or expander that
 * the worker thread checks.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio72274_PlaylistManager extends IntentService {

  /**
   * Shared by all instances and by the static accessors; the service writes it only when a load or
   * expansion succeeds.
   */
  private static Playlist currentPlaylist;
  /**
   * Volatile because the main thread (onStartCommand, onDestroy) cancels these tasks while the
   * worker thread uses them.
   */
  private volatile PlaylistFile playlistStore;
  private volatile PlaylistExpander playlistExpander;
  /**
   * Once true it stays true for this instance; no code in this class resets it.
   */
  private volatile boolean cancelled;
  /**
   * Last status set through updateStatus; the broadcast STATUS extras and the onDestroy check read
   * it.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audio72274_PlaylistManager() {
    super("Audio72274_PlaylistManager");
  }

  static Playlist getCurrentPlaylist() {
    return (Audio72274_PlaylistManager.currentPlaylist);
  }

  /**
   * Gives back a playlist only for an uncancelled, successful, fresh load, and null in every other
   * case. The status records the cause: STALE, ERROR_LOADING, NOT_FOUND, or still LOADING after a
   * cancel. playlistStore is set first so a concurrent CANCEL can flag it.
   */
  private Playlist loadPlaylist(String filename, long maxAgeInMilliseconds) {
    Playlist playlist = null;

    playlistStore = new PlaylistFile();
    if (playlistStore != null) {
      try {
          // Sampled before loading, so the measured age does not include read time.
          long now = System.currentTimeMillis();
          playlistStore.load(this, filename);
          if (!playlistStore.isCancelled()) {
            if (!playlistStore.isFailed()) {
              long ageOfFile = now - playlistStore.timestamp;
              // For example, with maxAge 3600000 a file stamped 7200000 ms before now is stale,
              // while maxAge 0 accepts any age. A negative age, from a future timestamp, is also
              // stale.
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
   * Static so callers without the service instance can read the status; gives UNKNOWN if the
   * STATUS key was never written.
   */
  static PlaylistStatus getStoredStatus(ContextWrapper context) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences = context.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager", MODE_PRIVATE);
    if (preferences != null) {
      if (preferences.contains("STATUS")) {
        status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
    }
    return (status);
  }

  /**
   * Uses the status field as set just before, so each call site updates the status before calling
   * this; null filename or id extras are left out.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager.broadcast.ERROR");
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
   * Any later EXPAND or SAVE in this class works on the playlist set here.
   */
  static void setCurrentPlaylist(Playlist playlist) {
    Audio72274_PlaylistManager.currentPlaylist = playlist;
  }

  /**
   * A non-null playlist and a non-empty filename are required. On success it broadcasts
   * PLAYLIST_SAVED and returns; any missing input or IOException falls through to ERROR_SAVING and
   * an ERROR broadcast with the filename.
   */
  private void savePlaylist(Playlist playlist, String filename) {
    if (playlist != null && filename != null && !"".equals(filename)) {
      // Repeated because the EXPAND path calls this method with the status still at EXPANDED.
      updateStatus(PlaylistStatus.SAVING);
      playlistStore = new PlaylistFile(playlist);
      if (playlistStore != null) {
        try {
          playlistStore.save(this, filename);
          updateStatus(PlaylistStatus.SAVED);
          Intent broadcastIntent = new Intent();
          broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
   * Changes the field and the persisted STATUS together; commit is synchronous and runs on the
   * calling thread, usually the worker thread.
   */
  private void updateStatus(PlaylistStatus status) {
    this.status = status;
    SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager", MODE_PRIVATE);
    if (preferences != null) {
      SharedPreferences.Editor editor = preferences.edit();
      if (editor != null) {
        editor.putString("STATUS", status.name());
        editor.commit();
      }
    }
  }

  /**
   * All three helpers compare only the persisted status, which remains whatever the last
   * updateStatus wrote.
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
    // Leaves a store that is saving untouched; a pending or running load is marked cancelled.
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
      if ("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager.action.LOAD".equals(action)) {
        updateStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
        final long maxAgeMilliseconds = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L); // 1 day in milliseconds
        if (filename != null && !"".equals(filename)) {
          Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMilliseconds);
          // The load counts as cancelled if the instance flag, the store or a leftover expander
          // from an earlier EXPAND says so, whatever loadPlaylist returned.
          if (!cancelled && (playlistStore == null || !playlistStore.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled())) {
            if (loadedPlaylist != null) {
              if (loadedPlaylist != null) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager.broadcast.PLAYLIST_LOADED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                Audio72274_PlaylistManager.currentPlaylist = loadedPlaylist;
                broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcastIntent);
              }
            } else {
              // The STATUS extra lets receivers tell STALE, NOT_FOUND and ERROR_LOADING apart.
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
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
      else if ("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager.action.EXPAND".equals(action)) {
        updateStatus(PlaylistStatus.EXPANDING);
        // If we have no current playlist, we'll display an error
        Playlist basePlaylist = Audio72274_PlaylistManager.currentPlaylist;
        if (basePlaylist != null) {
          boolean saveAfterExpanding = false;
          String playlistId = basePlaylist.getId();
          // Missing extras leave the ids at 0, so all four string-array ids are expected from the
          // caller.
          int filesArrayId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesArrayId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsArrayId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesArrayId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
          // Only an empty filename blocks saving here; a null one is rejected later by
          // savePlaylist with ERROR_SAVING.
          if (!"".equals(filename)) {
            saveAfterExpanding = intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
          }
          Playlist playlist = null;
          // A CANCEL received before this intent is handled stops the expansion before any
          // resources are read.
          if (cancelled) {
            updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, basePlaylist.getId());
            return;
          }
          else if (basePlaylist != null) {
            Resources resources = getResources();
            if (resources != null) {
              // Kept in the field before build so a CANCEL or onDestroy on the main thread can
              // cancel it.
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
          // Cancellation takes precedence over a built playlist.
          if (playlistExpander != null && playlistExpander.isCancelled()) {
            updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (playlist != null) {
            updateStatus(PlaylistStatus.EXPANDED);
            if (playlist != null) {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
              // The shared playlist changes only on success, so errors leave the base playlist in
              // place.
              Audio72274_PlaylistManager.currentPlaylist = playlist;
              broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
              sendBroadcast(broadcastIntent);
            }
            // Broadcast order is PLAYLIST_EXPANDED, then the save outcome.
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
      else if ("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager.action.SAVE".equals(action)) {
        updateStatus(PlaylistStatus.SAVING);
        // A null shared playlist ends as ERROR_SAVING inside savePlaylist.
        final Playlist playlist = Audio72274_PlaylistManager.currentPlaylist;
        final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
        savePlaylist(playlist, filename);
      }
      else if ("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager.action.CANCEL".equals(action)) {
        // Cancellation is handled in onStartCommand()
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      final String action = intent.getAction();
      if ("net.mivorio.dev522446.app498195.Audio72274.PlaylistManager.action.CANCEL".equals(action)) {
        // Runs on the main thread before queuing, so cancelling does not wait for the current
        // onHandleIntent to finish.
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
    // CANCEL is also queued through super and reaches onHandleIntent, which ignores it.
    return super.onStartCommand(intent, flags, startId);
  }

}
