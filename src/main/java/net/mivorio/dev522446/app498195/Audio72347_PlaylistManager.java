/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * choosing the work by intent action and reporting results as broadcasts in the default category.
 * onHandleIntent hands LOAD to loadPlaylist and SAVE to savePlaylist, and builds EXPAND results
 * inline with PlaylistExpander. Each step records its outcome through setStatus, which feeds both
 * the broadcast STATUS extra and the static status queries. The static currentPlaylist carries a
 * playlist from one request to the next, so EXPAND and SAVE need a prior LOAD, EXPAND or
 * setCurrentPlaylist. CANCEL is acted on in onStartCommand on the main thread, which marks the
 * running task and stops the service.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio72347_PlaylistManager extends IntentService {

    /**
     * The load or save task currently in use, replaced by each loadPlaylist and savePlaylist call;
     * it is volatile because onStartCommand and onDestroy read it from the main thread while the
     * worker writes it.
     */
    private volatile PlaylistFile store;
    /**
     * The expander of the latest EXPAND; it stays set after the request ends, so the cancellation
     * check in a later LOAD also looks at it.
     */
    private volatile PlaylistExpander expander;
    /**
     * Set only by a CANCEL start command and cleared nowhere in this class, so once true a later
     * LOAD reports CANCELLED_LOADING and a later EXPAND with a current playlist reports
     * CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;
    /**
     * Starts as UNKNOWN for each instance; it supplies the STATUS extra of the error and
     * not-loaded broadcasts, and onDestroy checks it for SAVING.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Shared by all instances of this class in the process; successful LOAD and EXPAND requests
     * replace it, and EXPAND and SAVE take it as their input.
     */
    private static Playlist currentPlaylist;

    public Audio72347_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio72347_PlaylistManager");
    }

    /**
     * Lets other code provide the playlist that a following EXPAND or SAVE works on without a
     * LOAD.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Updates the in-memory field that broadcastError and PLAYLIST_NOT_LOADED report. It also
     * persists the status with a synchronous commit, so a reader calling getStoredStatus right after
     * sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // The file name and the STATUS key must match the ones getStoredStatus reads, or the
        // static status queries keep returning UNKNOWN.
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72347.PlaylistManager",
                MODE_PRIVATE
        );
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }
    /**
     * Reads the status last committed by setStatus through any ContextWrapper, so callers can
     * check progress without a reference to the service; it returns UNKNOWN when no status was
     * ever stored.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences(
                "net.mivorio.dev522446.app498195.Audio72347.PlaylistManager",
                MODE_PRIVATE
        );
        if (preferences != null && preferences.contains(
                "STATUS")) {
            // valueOf throws IllegalArgumentException for text that is not a constant name;
            // setStatus writes name() values only.
            status = PlaylistStatus.valueOf(
                    preferences.getString(
                            "STATUS",
                            PlaylistStatus.UNKNOWN.name()
                    )
            );
        }
        return status;
    }
    /**
     * True only during a request; a finished LOAD leaves FRESH, STALE, NOT_FOUND or an error or
     * cancel status, which makes this false.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }
    /**
     * EXPAND counts as saving because an EXPAND with the save extra ends by calling savePlaylist.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }
    //
    // Callback called when this service is created.
    //
    @Override
    public void onCreate() {
        super.onCreate();
    }

    //
    // Callback called only when this service is stopped.
    //
    @Override
    public void onDestroy() {
        //
        // A save in progress is left to finish; other pending or running
        // file tasks are cancelled.
        //
        if (status != PlaylistStatus.SAVING) {
            // Only a task that has not finished is marked CANCELLED.
            if (store != null && (store.isPending() || store.isRunning())) {
                store.state = TaskState.CANCELLED;
            }
        }
        // The expander is cancelled even while a save after expansion is running; only the file
        // task is spared during SAVING.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * IntentService calls this on its worker thread with one intent at a time, so LOAD, EXPAND and
     * SAVE never overlap within this service; a null intent, an unknown action or CANCEL does
     * nothing here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            String action = intent.getAction();

            if ("net.mivorio.dev522446.app498195.Audio72347.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is committed before the filename check, so isLoadingOrExpanding is true
                // for the whole request.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"
                );
                // Without the extra, a file older than one day (86,400,000 ms) is stale; a value
                // of 0 or less turns the age check off in loadPlaylist.
                long maxAgeMillis = intent.getLongExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        DateUtils.DAY_IN_MILLIS
                );
                // A missing or empty name fails at once without creating a PlaylistFile, so store
                // keeps pointing at any earlier task.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation is checked before the result, so a CANCEL that arrives during
                    // the load wins even when a playlist was read, and the status loadPlaylist set
                    // is replaced by CANCELLED_LOADING.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(
                                    "net.mivorio.dev522446.app498195.Audio72347.PlaylistManager.broadcast.PLAYLIST_LOADED"
                            );
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static field is replaced before the broadcast is sent, so it
                            // already holds the new playlist when receivers are notified.
                            currentPlaylist = playlist;
                            broadcast.putExtra(
                                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                                    filename
                            );
                            sendBroadcast(broadcast);

                        }
                    } else {
                        // Reached when loadPlaylist returned null without a cancel, for example
                        // with status STALE, NOT_FOUND or ERROR_LOADING; the STATUS extra tells
                        // receivers which one.
                        Intent broadcast = new Intent();
                        broadcast.setAction(
                                "net.mivorio.dev522446.app498195.Audio72347.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                        );
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(
                                "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS",
                                status.name()
                        );
                        broadcast.putExtra(
                                "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                                filename
                        );
                        sendBroadcast(broadcast);
                    }
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72347.PlaylistManager.action.EXPAND".equals(action)) {
                // EXPANDING is committed before the null check, so even a missing playlist passes
                // through EXPANDING before ERROR_EXPANDING.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = currentPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    // Kept so the error broadcasts below can name the playlist whether or not
                    // building succeeds.
                    String publisher = playlist.getId();
                    // All four array ids default to 0, which is not a valid resource id;
                    // getStringArray then throws Resources.NotFoundException, which this method
                    // does not catch, so a request has to carry all four extras.
                    int filesResID = intent.getIntExtra(
                            "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID",
                            0
                    );
                    int titlesResID = intent.getIntExtra(
                            "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID",
                            0
                    );
                    int descriptionsResID = intent.getIntExtra(
                            "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            0
                    );
                    int trackTypesResID = intent.getIntExtra(
                            "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            0
                    );
                    String filename = intent.getStringExtra(
                            "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"
                    );
                    // Only the empty string blocks saving outright; a missing filename leaves save
                    // as the extra says, and savePlaylist then reports ERROR_SAVING with no
                    // FILENAME extra.
                    boolean save = "".equals(filename) ? false : intent.getBooleanExtra(
                            "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                            false
                    );

                    Playlist expanded = null;
                    // A CANCEL received before building returns early, leaving expander as an
                    // earlier request left it.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    } else if (playlist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // The field is replaced before building so that a CANCEL or onDestroy
                            // on the main thread cancels this run.
                            expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (expander != null) {
                                String[] files = res.getStringArray(filesResID);
                                String[] titles = res.getStringArray(titlesResID);
                                String[] descriptions = res.getStringArray(descriptionsResID);
                                String[] types = res.getStringArray(trackTypesResID);

                                // Copies the source playlist's description, author, image and
                                // default track type, adds tracks from the four arrays and builds
                                // the expanded playlist.
                                expanded = expander.setDescription(playlist.getDescription())
                                        .setAuthor(playlist.getAuthor())
                                        .setImageUrl(playlist.getImageUrl())
                                        .setDefaultTrackType(playlist.getDefaultTrackType())
                                        .addTracks(
                                                files, titles, descriptions, types
                                        )
                                        .build();
                            }
                        }
                    }

                    // Checked before the result, so an expanded playlist built while a cancel
                    // arrived is dropped and CANCELLED_EXPANDING is reported.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, publisher);
                    } else if (expanded != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expanded != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(
                                    "net.mivorio.dev522446.app498195.Audio72347.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                            );
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist becomes current, so a later SAVE stores the
                            // expanded version.
                            currentPlaylist = expanded;
                            broadcast.putExtra(
                                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID",
                                    expanded.getId()
                            );
                            sendBroadcast(broadcast);
                        }
                        // Saving follows the EXPANDED broadcast, so receivers get
                        // PLAYLIST_EXPANDED first and then PLAYLIST_SAVED or ERROR, while status
                        // moves from EXPANDED to SAVING.
                        if (save) {
                            savePlaylist(expanded, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, publisher);
                    }
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72347.PlaylistManager.action.SAVE".equals(action)) {
                // Setting SAVING before savePlaylist makes onDestroy spare the file task for the
                // whole request.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"
                );
                // currentPlaylist is null when nothing was loaded, expanded or set, and
                // savePlaylist then reports ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if ("net.mivorio.dev522446.app498195.Audio72347.PlaylistManager.action.CANCEL".equals(action)) {
            }
        }
    }

    /**
     * Reads the file into a new PlaylistFile and converts it only when its timestamp is within
     * maxAgeMillis of now. It returns null for a stale, missing, failed or cancelled load and
     * records which one through setStatus, leaving the broadcast to onHandleIntent.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        long ageMillis;

        // The task is stored in the field before loading starts so a CANCEL on the main thread can
        // mark it.
        store = new PlaylistFile();
        if (store != null) {
            try {
                // now is taken before reading, so the time spent loading does not add to the
                // file's age.
                long now = System.currentTimeMillis();
                store.load(this, filename);
                if (!store.isCancelled() && !store.isFailed()) {
                    // With the default 86,400,000 ms and a timestamp 90,000,000 ms before now,
                    // ageMillis is 90,000,000 and the file is STALE; a timestamp later than now
                    // gives a negative age, which is also STALE.
                    ageMillis = now - store.timestamp;
                    if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = store.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (store.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException exFile) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException exIO) {
                exIO.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Writes the playlist to the named file through a new PlaylistFile and broadcasts
     * PLAYLIST_SAVED or ERROR; both SAVE and EXPAND with the save extra end here.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        // A null playlist or a null or empty name fails before any task is created; the ERROR
        // broadcast carries the filename only when it is not null.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Stored in the field before saving; a CANCEL start command marks it CANCELLED, but
            // onDestroy leaves it because status is SAVING.
            store = new PlaylistFile(playlist);
            if (store == null) {
                return;
            } else {
                try {
                    store.save(this, filename);
                    // SAVED is committed only after save returns without an IOException.
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcast = new Intent();
                    broadcast.setAction(
                            "net.mivorio.dev522446.app498195.Audio72347.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    );
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra(
                            "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                            filename
                    );
                    sendBroadcast(broadcast);
                    return;
                } catch (IOException exIO) {
                    exIO.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * The STATUS extra comes from the status field, so each caller here calls setStatus just
     * before this to report the right cause; filename and publisher are added only when they are
     * not null.
     */
    private void broadcastError(String filename, String publisher) {
        Intent broadcast = new Intent();
        broadcast.setAction(
                "net.mivorio.dev522446.app498195.Audio72347.PlaylistManager.broadcast.ERROR"
        );
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(
                "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS",
                status.name()
        );
        if (filename != null) {
            broadcast.putExtra(
                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                    filename
            );
        }
        if (publisher != null) {
            broadcast.putExtra(
                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID",
                    publisher
            );
        }
        sendBroadcast(broadcast);
    }
    //
    // Callback called every time this service is re-started by a start command.
    //
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72347.PlaylistManager.action.CANCEL".equals(action)) {
                // The flag and task states are set before stopSelf; the worker sees them when load
                // or build returns.
                cancelled = true;
                if (store != null) {
                    store.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf stops the service, which leads to onDestroy.
                stopSelf();
            }
        }
        // super is still called for CANCEL, so the intent is also queued and reaches
        // onHandleIntent, where that action does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
