/*
 * Handles load, expand and save requests for playlists in the order they arrive, on the single
 * worker thread of an IntentService, and reports each result as a broadcast. Every status change
 * goes through setStatus into a field and into a private preferences file, and the static query
 * helpers read that file, so any Context can check progress. A static playlist reference links the
 * jobs: LOAD and a successful EXPAND replace it, and EXPAND and SAVE start from it. A CANCEL is
 * acted on in onStartCommand, before it is queued, by setting a flag and cancelling the live file
 * task and expander.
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

public class Audio72302_PlaylistManager extends IntentService {

    /**
     * Refers to whichever load or save ran last, because loadPlaylistFile and savePlaylist each
     * replace it; onStartCommand and onDestroy cancel it from the main thread.
     */
    private volatile PlaylistFile playlistFile;
    /**
     * Stays set after an EXPAND finishes, so a cancelled expander still makes a later LOAD in the
     * same instance report CANCELLED_LOADING.
     */
    private volatile PlaylistExpander expander;
    /**
     * Shared by all instances and kept after the service is destroyed, so a SAVE can write a
     * playlist loaded by an earlier instance.
     */
    private static Playlist currentPlaylist;

    /**
     * Once a CANCEL sets this, nothing here resets it, so the rest of this instance's jobs treat
     * themselves as cancelled.
     */
    private volatile boolean cancelRequested;
    /**
     * Holds the latest status for the broadcasts; the preferences copy is what the static helpers
     * read.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio72302_PlaylistManager() {
        super("Audio72302_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    private Playlist loadPlaylistFile(String filename, long maxAgeMs) {

        final Playlist playlist = null;

        playlistFile = new PlaylistFile();

        if (playlistFile != null) {
            try {
                // Captured before load, so the age compares the file timestamp with the start of
                // this load.
                final long now = System.currentTimeMillis();

                playlistFile.load(this, filename);

                // Cancelled loads return null and leave the status at LOADING; failed loads return
                // null with status ERROR_LOADING.
                if (playlistFile.isCancelled() || playlistFile.isFailed()) {
                    if (!playlistFile.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }

                // Example with the one-day default: a file stamped 7,200,000 ms before now gives
                // age 7,200,000 and FRESH; one stamped 100,000,000 ms before exceeds 86,400,000
                // and gives STALE with a null result. A negative age, from a timestamp in the
                // future, is also STALE, and a maxAgeMs of 0 or less accepts any age.
                long age = now - playlistFile.timestamp;
                if ((maxAgeMs <= 0) || (age >= 0 && age <= maxAgeMs)) {
                    final Playlist loaded = playlistFile.toPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    return loaded;
                } else {
                    setStatus(PlaylistStatus.STALE);
                }

            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Returns UNKNOWN when no status has been written yet; otherwise the name stored by setStatus,
     * turned back into the enum, which throws IllegalArgumentException for a name that is not a
     * PlaylistStatus constant.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper c) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = c.getSharedPreferences(
                "net.mivorio.dev522446.app498195" + ".Audio72302.PlaylistManager", Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString
                    ("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * Reads the status field for the STATUS extra, so the failure status must be set before this
     * runs; null filename or playlist id extras are not added.
     */
    private void broadcastError(String filename, String playlistId) {

        final Intent errorIntent = new Intent();
        errorIntent.setAction(
        "net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);

        errorIntent.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.STATUS",
                status.name());

        if (filename != null) {
            errorIntent.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME",
                    filename);
        }

        if (playlistId != null) {
            errorIntent.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.PLAYLIST_ID",
                    playlistId);
        }

        sendBroadcast(errorIntent);
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Saves the given playlist to the given file and broadcasts the result.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {

        // A null playlist or a null or empty filename goes straight to ERROR_SAVING below.
        if ((playlist != null) && (filename != null) && !"".equals(filename)) {

            setStatus(PlaylistStatus.SAVING);

            // Once this save is the current task, a CANCEL can stop it, but onDestroy skips it
            // while the status is SAVING.
            playlistFile = new PlaylistFile(playlist);
            if (playlistFile == null) {
                return;
            }

            try {
                playlistFile.save(this, filename);

                setStatus(PlaylistStatus.SAVED);

                final Intent savedIntent = new Intent();
                savedIntent.setAction(
        "net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_SAVED");
                savedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                savedIntent.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME",
                        filename);

                sendBroadcast(savedIntent);

                // Returning here keeps a successful save from falling into the error path, which
                // handles both invalid input and an IOException.
                return;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);

        broadcastError(filename, null);
    }

    /**
     * commit writes synchronously, so the stored value matches the field before any later
     * broadcast on this thread.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(
                "net.mivorio.dev522446.app498195" + ".Audio72302.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * These helpers read only the stored value, so they still answer after the service has
     * stopped, reporting the last job's status.
     */
    static boolean isExpanding(ContextWrapper c) {
        return (getStoredStatus(c) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper c) {
        PlaylistStatus s = getStoredStatus(c);
        return ((s == PlaylistStatus.LOADING) || (s == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper c) {
        PlaylistStatus s = getStoredStatus(c);
        return ((s == PlaylistStatus.SAVING) || (s == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save that is still running is allowed to finish; a load task is cancelled by setting
        // its state field directly.
        if (status != PlaylistStatus.SAVING) {
            if ((playlistFile != null) && (playlistFile.isPending() || playlistFile.isRunning())) {
                playlistFile.state = TaskState.CANCELLED;
            }
        }

        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Handle startService(Intent intent).
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();

            // LOAD ends in one of three broadcasts: ERROR when the filename is missing or the job
            // was cancelled; PLAYLIST_LOADED once currentPlaylist holds the result; or
            // PLAYLIST_NOT_LOADED carrying STALE, NOT_FOUND or ERROR_LOADING.
            if ("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.action.LOAD".equals(action)) {

                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME");
                // The default, 24*60*60*1000, is 86,400,000 ms (one day); a caller can pass 0 or
                // less to accept a file of any age.
                final long maxAgeMs = intent.getLongExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.MAX_AGE_MILLISECS",
                        24 * 60 * 60 * 1000);

                if ((filename == null) || "".equals(filename)) {

                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null);

                } else {
                    final Playlist playlist = loadPlaylistFile(filename, maxAgeMs);

                    // The check comes after loading, so a cancel that arrives during the read
                    // discards the playlist and leaves currentPlaylist unchanged.
                    if (cancelRequested
                            || ((playlistFile != null) && playlistFile.isCancelled())
                            || ((expander != null) && expander.isCancelled())) {

                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null);

                    } else {
                        if (playlist != null) {

                            if (playlist != null) {
                                final Intent loadedIntent = new Intent();
                                loadedIntent.setAction(
        "net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // The playlist is set before sendBroadcast, so receivers can fetch
                                // it at once with getCurrentPlaylist.
                                currentPlaylist = playlist;

                                loadedIntent.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME",
                                        filename);

                                sendBroadcast(loadedIntent);
                            }

                        } else {
                            final Intent intent2 = new Intent();
                            intent2.setAction(
        "net.mivorio.dev522446.app498195" + ".Audio72302.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            intent2.addCategory(Intent.CATEGORY_DEFAULT);

                            // Contains the status left by loadPlaylistFile, which is never FRESH
                            // on this path.
                            intent2.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.STATUS",
                                    status.name());

                            intent2.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME",
                                    filename);

                            sendBroadcast(intent2);
                        }
                    }
                }

            } else if ("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.action.EXPAND".equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                // EXPAND works from a local copy of the static playlist; without one it ends as
                // ERROR_EXPANDING with neither filename nor id.
                final Playlist p = currentPlaylist;
                Playlist e = null;

                if (p != null) {
                    String id = p.getId();

                    // Each id must name a string-array resource; addTracks takes the four arrays
                    // in parallel, and an id left at the default 0 cannot be resolved by
                    // getStringArray.
                    final int filesResId = intent.getIntExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILES_RES_ID",
                            0);
                    final int titlesResId =
                            intent.getIntExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.TITLES_RES_ID",
                                    0);
                    final int descriptionsResId =
                            intent.getIntExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                                    0);
                    final int trackTypesResId =
                            intent.getIntExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.TRACK_TYPES_RES_ID",
                                    0);

                    final String filename = intent.getStringExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME");

                    // Saving is off for an empty filename; a null filename still reads the flag,
                    // so a true flag leads savePlaylist to ERROR_SAVING.
                    final boolean saveAfterExpanding =
                            (("".equals(filename))
                                    ? false
                                    : intent.getBooleanExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                            false));

                    // (1) expand playlist

                    if (cancelRequested) {
                        // A CANCEL that was already flagged stops the job before any resources are
                        // read, and the error reports the source playlist id.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, p.getId());

                        return;

                    } else {

                        if (p != null) {

                            final Resources resources = getResources();
                            if (resources != null) {
                                // Seeded with the source id and title; the calls after it copy
                                // author, default track type, description and image URL, then add
                                // the tracks and build.
                                expander = new net.mivorio.dev522446.app498195.PlaylistExpander(p.getId(), p.getTitle());
                                if (expander != null) {
                                    final String[] files = resources.getStringArray(filesResId);
                                    final String[] titles = resources.getStringArray(titlesResId);
                                    final String[] descriptions =
                                            resources.getStringArray(descriptionsResId);
                                    final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    e = expander.setAuthor(p.getAuthor()).setDefaultTrackType(p.getDefaultTrackType()).setDescription(p.getDescription()).setImageUrl(p.getImageUrl()).addTracks(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }

                    // (2) check cancelled

                    if ((expander != null) && expander.isCancelled()) {
                        // Covers an expander.cancel() from onStartCommand that landed during
                        // build; any built playlist is dropped.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, id);
                    } else {
                        if (e != null) {

                            setStatus(PlaylistStatus.EXPANDED);

                            // (3) broadcast
                            if (e != null) {
                                final Intent intent3 = new Intent();
                                intent3.setAction(
        "net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                intent3.addCategory(Intent.CATEGORY_DEFAULT);

                                // The expanded playlist replaces the source before the broadcast,
                                // so a following SAVE writes the expanded form.
                                currentPlaylist = e;

                                intent3.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.PLAYLIST_ID",
                                        e.getId());

                                sendBroadcast(intent3);
                            }

                            // (4) save

                            if (saveAfterExpanding) {
                                // Runs only after the EXPANDED broadcast, so a failed save is
                                // reported separately and the expansion stays in place.
                                savePlaylist(e, filename);
                            }

                        } else {

                            // Reached when build returned null, or when getResources returned null
                            // and nothing was built.
                            setStatus(PlaylistStatus.ERROR_EXPANDING);

                            broadcastError(null, id);
                        }
                    }

                } else {

                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, null);
                }

            } else if ("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.action.SAVE".equals(action)) {

                // savePlaylist sets SAVING again itself; with no current playlist or no filename
                // it ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                final String filename = intent.getStringExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME");

                savePlaylist(currentPlaylist, filename);

            } else if ("net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.action.CANCEL".equals(action)) {
                // no-op
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on the main thread as soon as a start intent arrives, ahead of the queue, so a
        // CANCEL can interrupt a job running on the worker thread.
        if ((intent != null) && "net.mivorio.dev522446.app498195.Audio72302.PlaylistManager.action.CANCEL".equals
                (intent.getAction())) {
            cancelRequested = true;

            if (playlistFile != null) {
                // The load code checks this state after load returns, so a LOAD then reports
                // CANCELLED_LOADING.
                playlistFile.state = TaskState.CANCELLED;
            }

            if (expander != null) {
                expander.cancel();
            }

            // The CANCEL intent is still passed to super and queued, where onHandleIntent does
            // nothing with it.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
