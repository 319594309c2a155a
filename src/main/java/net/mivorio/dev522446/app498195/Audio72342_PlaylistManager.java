/*
 * Runs playlist load, expand and save requests in sequence on the IntentService worker thread, and
 * announces each result with a broadcast whose action is one of the ACTION_PLAYLIST_* or
 * ACTION_ERROR constants. Loading reads a PlaylistFile, checks its age and publishes the playlist
 * in the static currentPlaylist. Expanding builds a fuller playlist from currentPlaylist and four
 * string-array resources through PlaylistExpander, then optionally saves it. Saving writes
 * currentPlaylist to a named file, so EXPAND and SAVE rely on an earlier LOAD, EXPAND or
 * setCurrentPlaylist. Status changes all go through setStatus, which persists them for the static
 * query helpers, while a cancel is applied in onStartCommand on the main thread by flagging the
 * worker's current task object.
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

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 * IntentService invokes the {@link IntentService#onHandleIntent(Intent)} method when the IntentService receives a
 * start request.
 */
public class Audio72342_PlaylistManager extends IntentService {

    /**
     * SharedPreferences file shared by getStoredStatus and setStatus; its one key,
     * PREFS_KEY_STATUS, stores a PlaylistStatus name.
     */
    private static final String PREFS_NAME = "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager";
    private static final String PREFS_KEY_STATUS = "STATUS";

    /**
     * Actions handled by onHandleIntent, except ACTION_CANCEL, whose work happens in
     * onStartCommand.
     */
    public static final String ACTION_LOAD = "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.action.CANCEL";
    /**
     * Result broadcasts, each sent with CATEGORY_DEFAULT: LOADED and SAVED carry EXTRA_FILENAME,
     * EXPANDED carries EXTRA_PLAYLIST_ID, and NOT_LOADED and ERROR carry EXTRA_STATUS with
     * whichever of filename or playlist id is known.
     */
    public static final String ACTION_PLAYLIST_LOADED = "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_NOT_LOADED = "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_EXPANDED = "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_SAVED = "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ACTION_ERROR = "net.mivorio.dev522446.app498195.Audio72342.PlaylistManager.broadcast.ERROR";
    /**
     * Extra keys are used both in requests and in broadcasts; EXTRA_FILENAME names the file in
     * LOAD, EXPAND and SAVE requests and is echoed back in the results.
     */
    public static final String EXTRA_STATUS = "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILENAME = "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * String-array resource ids for an EXPAND request; each is 0 when the extra is missing.
     */
    public static final String EXTRA_FILES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Takes effect only when the filename extra is not the empty string.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Upper bound on file age for a LOAD; zero or a negative value accepts any age.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * The l suffix makes the last multiplication long: 86400 * 1000 = 86,400,000 ms.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24*60*60*1000l; // 1 day.

    /**
     * Static, so it is shared across service instances and with callers through getCurrentPlaylist
     * and setCurrentPlaylist; a successful LOAD or EXPAND replaces it, and EXPAND and SAVE read
     * it.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Written on the worker thread by setStatus and read on the main thread by onDestroy;
     * broadcasts copy its name into EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * PlaylistFile of the latest load or save, held in a field so onStartCommand and onDestroy can
     * mark it CANCELLED from the main thread while the worker is using it.
     */
    private volatile PlaylistFile fileStore = null;
    /**
     * Expander of the latest EXPAND, held for the same cross-thread cancellation.
     */
    private volatile PlaylistExpander expander = null;
    /**
     * Set by a CANCEL request in onStartCommand and tested by the LOAD and EXPAND branches.
     */
    private volatile boolean cancelled = false;

    public Audio72342_PlaylistManager() {
        // The name given to super becomes the name of the worker thread.
        super(Audio72342_PlaylistManager.class.getSimpleName());
    }

    /**
     * EXPANDING counts as loading here, and it also counts as saving in isSavingOrExpanding, because an
     * expand may end in a save.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        // These static helpers read the persisted status rather than the instance field, so they
        // work from any context without a running service instance.
        PlaylistStatus status = getStoredStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Only the latest status is stored, so after an expand that chains into a save this reads
     * SAVING, then SAVED or ERROR_SAVING.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Null until a LOAD or EXPAND succeeds or a caller sets one.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Lets a caller choose the playlist that the next EXPAND or SAVE works on.
     */
    static void setCurrentPlaylist(Playlist pl) {
        currentPlaylist = pl;
    }

    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        // Yields UNKNOWN when the key has never been written, such as before the first request is
        // handled.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(PREFS_KEY_STATUS)) {
                // The string was written by setStatus as a constant name, so valueOf turns it back
                // into that constant.
                status = PlaylistStatus.valueOf(prefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    private void setStatus(PlaylistStatus s) {
        status = s;
        // Remember the last status in a SharedPreferences file so that callers
        // can check it later through getStoredStatus().
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREFS_KEY_STATUS, status.name());
                // commit is synchronous, so the value is stored before any broadcast that follows
                // this call on the worker thread.
                editor.commit();
            }
        }
    }

    /**
     * Returns a playlist only when the file is FRESH; otherwise it returns null with STALE,
     * NOT_FOUND or ERROR_LOADING in status, or with status untouched if the load was cancelled and
     * did not fail.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist pl = null;

        // Assigned before loading begins so a CANCEL arriving meanwhile can flag this instance.
        fileStore = new PlaylistFile();
        if (fileStore != null) {
            try {
                // Read before the load, so age counts from the start of the request rather than
                // from the end of reading.
                long now = System.currentTimeMillis();
                fileStore.load(this, filename);
                // When the load is cancelled without throwing, no status is set here.
                // The status stays LOADING, and the caller reports it through the cancel check. A
                // load that failed without throwing sets ERROR_LOADING.
                if (!fileStore.isCancelled() && !fileStore.isFailed()) {
                    long age = now - fileStore.timestamp;
                    // Example with maxAge 86,400,000: a file stamped 3,600,000 ms before now is
                    // FRESH, one stamped 90,000,000 ms before is STALE, and a timestamp later than
                    // now gives a negative age that is STALE unless maxAge <= 0.
                    if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                        pl = fileStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (fileStore.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }

    private void savePlaylist(Playlist pl, String filename) {
        // A null playlist or a null or empty filename skips writing and ends in ERROR_SAVING.
        if (pl != null && filename != null && !"".equals(filename)) {
            // Needed because an EXPAND that chains into a save enters here without the SAVE
            // branch; while SAVING, onDestroy leaves the write alone.
            setStatus(PlaylistStatus.SAVING);
            // Replaces fileStore, so a later CANCEL targets this save.
            fileStore = new PlaylistFile(pl);
            if (fileStore != null) {
                try {
                    fileStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    Intent intent = new Intent();
                    intent.setAction(ACTION_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(intent);
                    // The early return keeps the error path below for rejected input or an
                    // IOException.
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    // Fall out and broadcast that an error occurred.
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        // filename may be null, and broadcastError then omits EXTRA_FILENAME.
        broadcastError(filename, null);
    }

    /**
     * Reports the current status as EXTRA_STATUS, so callers set the failure status first; null
     * filename or playlistId values are omitted.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save in progress is allowed to finish, while a pending or running load is marked
        // CANCELLED.
        if (status != PlaylistStatus.SAVING) {
            if (fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
                fileStore.state = TaskState.CANCELLED;
            }
        }
        // The expander is cancelled regardless of status.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * This method is invoked on the worker thread with
     * a request to process. Only one Intent is processed at a time, but the
     * processing happens on a worker thread that runs independently from other
     * application logic. So, if this code takes a long time, it will hold up
     * other requests to the same IntentService, but it will not hold up
     * anything else.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Stored before the filename is checked, so isLoadingOrExpanding is true from the
                // moment the request is handled.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        DEFAULT_MAX_AGE_MILLISECS);
                // A missing or empty filename fails immediately with ERROR_LOADING, and no
                // PlaylistFile is created.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist pl = loadPlaylist(filename, maxAge);
                    // Cancellation overrides any result, so a loaded playlist is discarded and
                    // currentPlaylist keeps its old value; expander still points at any earlier
                    // EXPAND in this instance, and its cancelled state counts too.
                    if (cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        // Cancellations are reported through the error broadcast.
                        broadcastError(filename, null);
                    } else if (pl != null) {
                        if (pl != null) {
                            Intent i = new Intent();
                            i.setAction(ACTION_PLAYLIST_LOADED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // Updated before the broadcast so receivers can fetch the new playlist
                            // through getCurrentPlaylist.
                            Audio72342_PlaylistManager.currentPlaylist = pl;
                            i.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(i);
                        }
                    } else {
                        Intent i = new Intent();
                        i.setAction(ACTION_PLAYLIST_NOT_LOADED);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // The not-loaded broadcast carries the status that explains why: STALE,
                        // NOT_FOUND or ERROR_LOADING.
                        i.putExtra(EXTRA_STATUS, status.name());
                        i.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(i);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                String playlistId = null;
                Playlist pl = null;
                Playlist ourPlaylist = null;
                final int filesResId, titlesResId, descriptionsResId, trackTypesResId;
                final String filename;
                final boolean saveAfterExpanding;
                Resources r = null;

                setStatus(PlaylistStatus.EXPANDING);
                // Uses whatever playlist an earlier LOAD, EXPAND or setCurrentPlaylist left in the
                // static.
                ourPlaylist = currentPlaylist;
                if (ourPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    playlistId = null;
                    broadcastError(null, null);
                } else {
                    playlistId = ourPlaylist.getId();
                    filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Only an empty string disables saving; a null filename with the flag set
                    // still calls savePlaylist, which reports ERROR_SAVING.
                    saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // A cancel received before the expander exists ends the request here, and the
                    // return bypasses the result handling below.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        // Cancellations are reported through the error broadcast.
                        broadcastError(null, ourPlaylist.getId());
                        return;
                    } else {
                        if (ourPlaylist != null) {
                            r = getResources();
                            if (r != null) {
                                // Put in the field before building so onStartCommand can cancel
                                // the build while it runs.
                                expander = new PlaylistExpander(ourPlaylist.getId(), ourPlaylist.getTitle());
                                if (expander != null) {
                                    // Each id must name a string-array resource, or getStringArray
                                    // throws Resources.NotFoundException, as it does for the
                                    // default 0.
                                    String[] files = r.getStringArray(filesResId);
                                    String[] titles = r.getStringArray(titlesResId);
                                    String[] descriptions = r.getStringArray(descriptionsResId);
                                    String[] trackTypes = r.getStringArray(trackTypesResId);
                                    // The built playlist keeps the current one's id, title, image
                                    // URL, description, author and default track type, and takes
                                    // its tracks from the four arrays.
                                    pl = expander
                                            .setImageUrl(ourPlaylist.getImageUrl())
                                            .setDescription(ourPlaylist.getDescription())
                                            .setAuthor(ourPlaylist.getAuthor())
                                            .setDefaultTrackType(ourPlaylist.getDefaultTrackType())
                                            .addTracks(files, titles, descriptions, trackTypes)
                                            .build();
                                }
                            }
                        }
                    }
                    // Checked before pl, so a build cancelled partway reports CANCELLED_EXPANDING
                    // even when build returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        pl = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        // Cancellations are reported through the error broadcast.
                        broadcastError(null, playlistId);
                    } else if (pl != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (pl != null) {
                            Intent i = new Intent();
                            i.setAction(ACTION_PLAYLIST_EXPANDED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before the broadcast, so a SAVE request sent afterwards writes
                            // the expanded playlist.
                            Audio72342_PlaylistManager.currentPlaylist = pl;
                            i.putExtra(EXTRA_PLAYLIST_ID, pl.getId());
                            sendBroadcast(i);
                        }
                        // The chained save follows the EXPANDED broadcast, so receivers see
                        // EXPANDED and then SAVED or ERROR.
                        if (saveAfterExpanding) {
                            savePlaylist(pl, filename);
                        }
                    } else {
                        // Reached when build produced no playlist and the expander was not
                        // cancelled.
                        pl = null;
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Set before savePlaylist validates its input, so even a rejected save goes
                // through SAVING before ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                // Null when nothing has been loaded, expanded or set, which savePlaylist turns
                // into ERROR_SAVING.
                final Playlist playlist = Audio72342_PlaylistManager.currentPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever playlist is currently held.
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Handled in onStartCommand.
            }
        }
    }

    /**
     * Called on the main thread for each start request, which lets a CANCEL reach a load or expand
     * already running on the worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancel here, before the intent is queued for onHandleIntent.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (fileStore != null) {
                    // This marks the current PlaylistFile CANCELLED even during a save, which
                    // onDestroy does not do.
                    fileStore.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // super receives every intent, the cancel included, so a CANCEL is queued too and later
        // reaches the empty CANCEL branch of onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

}
