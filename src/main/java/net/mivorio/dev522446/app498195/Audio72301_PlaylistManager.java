/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread,
 * choosing the job from the action of each incoming intent and reporting every outcome as a
 * broadcast. Progress goes through setStatus, which keeps the status both in a field and in a
 * private preferences file, so the static helpers can read it from any Context even when the
 * service is not running. The working playlist lives in a static field that outlasts the service
 * instance, and EXPAND and SAVE read it, so a LOAD or a call to setCurrentPlaylist has to come
 * first. CANCEL is acted on in onStartCommand on the main thread, which flags cancellation and
 * stops the running tasks while a job is still in progress.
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

public class Audio72301_PlaylistManager extends IntentService {

    /**
     * Holds the task for the current load or save; both loadPlaylistFile and savePlaylist replace
     * it, and onStartCommand and onDestroy read it from another thread to cancel it.
     */
    private volatile PlaylistFile playlistFile;
    /**
     * Keeps the builder from the latest EXPAND after that job ends, so if it was cancelled, a
     * later LOAD in the same instance also counts as cancelled.
     */
    private volatile PlaylistExpander expander;
    /**
     * Static, so it is shared by every instance and kept after this service is destroyed; a
     * successful LOAD or EXPAND replaces it.
     */
    private static Playlist currentPlaylist;

    /**
     * Only a CANCEL in onStartCommand sets this, and nothing in this class clears it, so every
     * later job handled by the same instance sees it as true.
     */
    private volatile boolean cancelRequested;
    /**
     * Holds the last value passed to setStatus; the STATUS extra of the error and NOT_LOADED
     * broadcasts is taken from here.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio72301_PlaylistManager() {
        super("Audio72301_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    private Playlist loadPlaylistFile(String filename, long maxAgeMs) {

        final Playlist playlist = null;

        playlistFile = new PlaylistFile();

        if (playlistFile != null) {
            try {
                // The time is taken before load runs, so a file's age is measured from the moment
                // this load started.
                final long now = System.currentTimeMillis();

                playlistFile.load(this, filename);

                // A cancelled load returns null without changing status, which stays LOADING. A
                // failed load sets ERROR_LOADING and returns null.
                if (playlistFile.isCancelled() || playlistFile.isFailed()) {
                    if (playlistFile.isFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }

                // With the default limit of 86,400,000 ms, a file stamped 3,600,000 ms before now
                // has age 3,600,000 and is FRESH; one stamped 90,000,000 ms before is STALE, and
                // so is any timestamp later than now, because the age is then negative. A maxAgeMs
                // of 0 or less turns the age check off.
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
     * Reads the value setStatus wrote, using the same preferences file and key, and returns
     * UNKNOWN when none has been stored; valueOf throws IllegalArgumentException if the stored
     * text is not a PlaylistStatus name.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper c) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = c.getSharedPreferences(
                "net.mivorio.dev522446.app498195" + ".Audio72301.PlaylistManager", Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString
                    ("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * STATUS is read from the status field, so each caller sets the failure status before calling
     * this; the filename and playlist id extras are left out when they are null.
     */
    private void broadcastError(String filename, String playlistId) {

        final Intent errorIntent = new Intent();
        errorIntent.setAction(
        "net.mivorio.dev522446.app498195.Audio72301.PlaylistManager.broadcast.ERROR");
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

        // A null playlist or a null or empty filename skips straight to ERROR_SAVING at the end.
        if ((playlist != null) && (filename != null) && !"".equals(filename)) {

            setStatus(PlaylistStatus.SAVING);

            // Replacing the task lets a CANCEL in onStartCommand reach this save, while onDestroy
            // leaves it alone because the status is SAVING.
            playlistFile = new PlaylistFile(playlist);
            if (playlistFile == null) {
                return;
            }

            try {
                playlistFile.save(this, filename);

                setStatus(PlaylistStatus.SAVED);

                final Intent savedIntent = new Intent();
                savedIntent.setAction(
        "net.mivorio.dev522446.app498195.Audio72301.PlaylistManager.broadcast.PLAYLIST_SAVED");
                savedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                savedIntent.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME",
                        filename);

                sendBroadcast(savedIntent);

                // The error path below is reached both by invalid input and by an IOException from
                // save.
                return;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);

        broadcastError(filename, null);
    }

    /**
     * commit writes synchronously, so the stored status is up to date before the next step or
     * broadcast that follows on this thread.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(
                "net.mivorio.dev522446.app498195" + ".Audio72301.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * These helpers read only the stored status, so they show the last job of this class even
     * after the service has stopped.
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
        // A save in progress is left alone so its write can finish; a pending or running load is
        // stopped by setting its state directly.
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

            // LOAD outcomes: ERROR when the filename is missing or cancelled, LOADED with the
            // playlist stored in currentPlaylist, or NOT_LOADED carrying the status (FRESH is
            // excluded, so STALE, NOT_FOUND or ERROR_LOADING).
            if ("net.mivorio.dev522446.app498195.Audio72301.PlaylistManager.action.LOAD".equals(action)) {

                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME");
                // The default, 24*60*60*1000, is 86,400,000 ms (one day); it fits in an int and is
                // widened to long.
                final long maxAgeMs = intent.getLongExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.MAX_AGE_MILLISECS",
                        24 * 60 * 60 * 1000);

                if ((filename == null) || "".equals(filename)) {

                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null);

                } else {
                    final Playlist playlist = loadPlaylistFile(filename, maxAgeMs);

                    // A cancel flagged before or during the load overrides the result, so a
                    // playlist that was just read is dropped and currentPlaylist stays as it was.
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
        "net.mivorio.dev522446.app498195.Audio72301.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // The playlist is stored before the broadcast goes out, so
                                // receivers that call getCurrentPlaylist get the new one.
                                currentPlaylist = playlist;

                                loadedIntent.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME",
                                        filename);

                                sendBroadcast(loadedIntent);
                            }

                        } else {
                            final Intent intent2 = new Intent();
                            intent2.setAction(
        "net.mivorio.dev522446.app498195" + ".Audio72301.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            intent2.addCategory(Intent.CATEGORY_DEFAULT);

                            // Carries the reason loadPlaylistFile left, for example STALE when the
                            // file was older than maxAgeMs.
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

            } else if ("net.mivorio.dev522446.app498195.Audio72301.PlaylistManager.action.EXPAND".equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                // The job works on a copy of the static reference; with no loaded or set playlist
                // it ends below as ERROR_EXPANDING with no extras.
                final Playlist p = currentPlaylist;
                Playlist e = null;

                if (p != null) {
                    String id = p.getId();

                    // The four ids name string-array resources that addTracks reads in parallel; a
                    // missing extra defaults to 0, which getStringArray cannot resolve, so callers
                    // pass all four.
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

                    // An empty filename turns saving off; a null filename still reads the flag,
                    // and if the flag is true, savePlaylist then ends in ERROR_SAVING.
                    final boolean saveAfterExpanding =
                            (("".equals(filename))
                                    ? false
                                    : intent.getBooleanExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                            false));

                    // (1) expand playlist

                    if (cancelRequested) {
                        // A CANCEL that arrived before expansion began ends the job here,
                        // reporting the source playlist id.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, p.getId());

                        return;

                    } else {

                        if (p != null) {

                            final Resources resources = getResources();
                            if (resources != null) {
                                // The new playlist starts from the source id and title; the chain
                                // copies author, default track type, description and image URL,
                                // then appends the tracks before build.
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
                        // expander.cancel() from onStartCommand can arrive while build runs; the
                        // built result is then discarded.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, id);
                    } else {
                        if (e != null) {

                            setStatus(PlaylistStatus.EXPANDED);

                            // (3) broadcast
                            if (e != null) {
                                final Intent intent3 = new Intent();
                                intent3.setAction(
        "net.mivorio.dev522446.app498195.Audio72301.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                intent3.addCategory(Intent.CATEGORY_DEFAULT);

                                // The expanded playlist replaces the static one before the
                                // broadcast, so a later SAVE writes the expanded form.
                                currentPlaylist = e;

                                intent3.putExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.PLAYLIST_ID",
                                        e.getId());

                                sendBroadcast(intent3);
                            }

                            // (4) save

                            if (saveAfterExpanding) {
                                // The save runs after the EXPANDED broadcast, so listeners hear of
                                // the expansion even if the save then ends in ERROR_SAVING.
                                savePlaylist(e, filename);
                            }

                        } else {

                            // Reached when build returned null, or when no expansion ran because
                            // getResources returned null.
                            setStatus(PlaylistStatus.ERROR_EXPANDING);

                            broadcastError(null, id);
                        }
                    }

                } else {

                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, null);
                }

            } else if ("net.mivorio.dev522446.app498195.Audio72301.PlaylistManager.action.SAVE".equals(action)) {

                // With no current playlist or no filename, savePlaylist moves this straight on to
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                final String filename = intent.getStringExtra(
        "net.mivorio.dev522446.app498195" + ".PlaylistManager.extra.FILENAME");

                savePlaylist(currentPlaylist, filename);

            } else if ("net.mivorio.dev522446.app498195.Audio72301.PlaylistManager.action.CANCEL".equals(action)) {
                // no-op
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on the main thread as each start intent arrives and before it is queued, so a
        // CANCEL takes effect while a job is still running on the worker thread.
        if ((intent != null) && "net.mivorio.dev522446.app498195.Audio72301.PlaylistManager.action.CANCEL".equals
                (intent.getAction())) {
            cancelRequested = true;

            if (playlistFile != null) {
                // loadPlaylistFile and the LOAD cancellation check read this state once load
                // returns.
                playlistFile.state = TaskState.CANCELLED;
            }

            if (expander != null) {
                expander.cancel();
            }

            // super still queues the CANCEL intent, and onHandleIntent treats it as a no-op.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
