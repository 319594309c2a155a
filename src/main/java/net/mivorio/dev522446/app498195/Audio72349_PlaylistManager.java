/*
 * Handles playlist load, expand and save requests one at a time on the IntentService worker
 * thread, chosen by intent action, and announces results through broadcasts in the default
 * category. LOAD goes through loadPlaylist and SAVE through savePlaylist, while EXPAND builds a
 * larger playlist with PlaylistExpander inside onHandleIntent. Every step stores its outcome with
 * setStatus, whose value reaches both the broadcast STATUS extra and the static status queries.
 * The static currentPlaylist links requests, so EXPAND and SAVE depend on an earlier LOAD, EXPAND
 * or setCurrentPlaylist. onStartCommand handles CANCEL on the main thread, marking the running
 * task and stopping the service.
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

public class Audio72349_PlaylistManager extends IntentService {

    /**
     * Holds the task of the latest load or save; it is volatile because the worker writes it while
     * onStartCommand and onDestroy read it on the main thread.
     */
    private volatile PlaylistFile store;
    /**
     * Points at the expander of the latest EXPAND even after it finishes, so a later LOAD's
     * cancellation check still consults it.
     */
    private volatile PlaylistExpander expander;
    /**
     * Only a CANCEL start command sets it and nothing in this class resets it, so afterwards LOAD
     * ends in CANCELLED_LOADING and EXPAND with a current playlist ends in CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;
    /**
     * UNKNOWN until the first setStatus; it becomes the STATUS extra of error and not-loaded
     * broadcasts and decides whether onDestroy spares the file task.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * One value per process for this class; successful LOAD and EXPAND overwrite it, and EXPAND
     * and SAVE read it.
     */
    private static Playlist currentPlaylist;

    public Audio72349_PlaylistManager() {
        // The name is given to IntentService for its worker thread.
        super("Audio72349_PlaylistManager");
    }

    /**
     * Supplies a playlist for a following EXPAND or SAVE without going through LOAD.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Sets the field used in outgoing broadcasts and commits it synchronously for getStoredStatus
     * readers.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // getStoredStatus reads this same file name and STATUS key; if they drift apart the static
        // queries report UNKNOWN.
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72349.PlaylistManager",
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
     * Returns the last committed status, readable from any ContextWrapper without a service
     * reference, or UNKNOWN when nothing was stored.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences(
                "net.mivorio.dev522446.app498195.Audio72349.PlaylistManager",
                MODE_PRIVATE
        );
        if (preferences != null && preferences.contains(
                "STATUS")) {
            // valueOf throws IllegalArgumentException on text that is not a constant name;
            // setStatus stores only name() values.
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
     * False again once a LOAD settles on FRESH, STALE, NOT_FOUND or an error or cancel status.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }
    /**
     * EXPAND is included because an EXPAND with the save extra finishes by saving.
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
            // A task already finished is left as it is.
            if (store != null && (store.isPending() || store.isRunning())) {
                store.state = TaskState.CANCELLED;
            }
        }
        // Cancelled even during a save after expansion, since only the file task is protected by
        // the SAVING check.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called on the worker thread with one intent at a time, so requests run in arrival order
     * without overlap; null intents, unknown actions and CANCEL fall through.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            String action = intent.getAction();

            if ("net.mivorio.dev522446.app498195.Audio72349.PlaylistManager.action.LOAD".equals(action)) {
                // Committed before validation so LOADING covers the whole request for
                // isLoadingOrExpanding.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"
                );
                // Defaults to one day, 86,400,000 ms; 0 or a negative value disables the age check
                // in loadPlaylist.
                long maxAgeMillis = intent.getLongExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        DateUtils.DAY_IN_MILLIS
                );
                // Rejected before loadPlaylist runs, so no new PlaylistFile replaces store.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation outranks the result: even a successfully read playlist is
                    // discarded and the status becomes CANCELLED_LOADING.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(
                                    "net.mivorio.dev522446.app498195.Audio72349.PlaylistManager.broadcast.PLAYLIST_LOADED"
                            );
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Overwritten before sending so the static field already holds the new
                            // playlist when receivers are notified.
                            currentPlaylist = playlist;
                            broadcast.putExtra(
                                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                                    filename
                            );
                            sendBroadcast(broadcast);

                        }
                    } else {
                        // Covers a null result without a cancel, such as STALE, NOT_FOUND or
                        // ERROR_LOADING, with the STATUS extra naming which.
                        Intent broadcast = new Intent();
                        broadcast.setAction(
                                "net.mivorio.dev522446.app498195.Audio72349.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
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
            } else if ("net.mivorio.dev522446.app498195.Audio72349.PlaylistManager.action.EXPAND".equals(action)) {
                // EXPANDING is committed even when the playlist then turns out to be missing and
                // the status becomes ERROR_EXPANDING.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = currentPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    // Saved up front so every error broadcast below can carry the playlist id.
                    String publisher = playlist.getId();
                    // Each id falls back to 0, never a valid resource id, and getStringArray(0)
                    // throws Resources.NotFoundException, uncaught here; all four extras are
                    // required.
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
                    // An empty name turns saving off; a null name keeps the extra's value, and
                    // savePlaylist then sends ERROR_SAVING without a FILENAME extra.
                    boolean save = "".equals(filename) ? false : intent.getBooleanExtra(
                            "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                            false
                    );

                    Playlist expanded = null;
                    // An earlier CANCEL skips building entirely, and the return leaves the
                    // expander field untouched.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    } else if (playlist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // Replaced before building so CANCEL and onDestroy reach this run's
                            // expander.
                            expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (expander != null) {
                                String[] files = res.getStringArray(filesResID);
                                String[] titles = res.getStringArray(titlesResID);
                                String[] descriptions = res.getStringArray(descriptionsResID);
                                String[] types = res.getStringArray(trackTypesResID);

                                // Carries the source playlist's description, author, image and
                                // default track type over, then adds tracks from the four arrays
                                // and builds.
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

                    // Tested before the result, so a playlist built while a cancel arrived is not
                    // used and CANCELLED_EXPANDING goes out.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, publisher);
                    } else if (expanded != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expanded != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(
                                    "net.mivorio.dev522446.app498195.Audio72349.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                            );
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist becomes current, so a later SAVE writes it.
                            currentPlaylist = expanded;
                            broadcast.putExtra(
                                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID",
                                    expanded.getId()
                            );
                            sendBroadcast(broadcast);
                        }
                        // Runs after PLAYLIST_EXPANDED is sent, so receivers see that broadcast
                        // before PLAYLIST_SAVED or ERROR, and status passes from EXPANDED to
                        // SAVING.
                        if (save) {
                            savePlaylist(expanded, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, publisher);
                    }
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72349.PlaylistManager.action.SAVE".equals(action)) {
                // Committing SAVING first keeps onDestroy from cancelling the file task during
                // this request.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"
                );
                // With no current playlist, savePlaylist reports ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if ("net.mivorio.dev522446.app498195.Audio72349.PlaylistManager.action.CANCEL".equals(action)) {
            }
        }
    }

    /**
     * Loads the named file and converts it to a playlist only when its timestamp is within
     * maxAgeMillis of now; otherwise it returns null after recording STALE, NOT_FOUND or
     * ERROR_LOADING, or nothing for a cancelled load.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        long ageMillis;

        // Published in the field before load so a CANCEL on the main thread can mark it.
        store = new PlaylistFile();
        if (store != null) {
            try {
                // Taken before reading so load time does not count as age.
                long now = System.currentTimeMillis();
                store.load(this, filename);
                if (!store.isCancelled() && !store.isFailed()) {
                    // For maxAgeMillis 86,400,000 and a timestamp 100,000,000 ms ago, ageMillis is
                    // 100,000,000 and the result is STALE; a future timestamp gives a negative
                    // age, also STALE.
                    ageMillis = now - store.timestamp;
                    if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = store.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (!store.isCancelled()) {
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
     * Saves the playlist under the given name with a new PlaylistFile and broadcasts
     * PLAYLIST_SAVED or ERROR; used by SAVE and by EXPAND with the save extra.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        // Bad input fails before any task exists; the ERROR broadcast includes the filename only
        // when it is not null.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Kept in the field during the save; CANCEL marks it CANCELLED, whereas onDestroy
            // skips it because status is SAVING.
            store = new PlaylistFile(playlist);
            if (store == null) {
                return;
            } else {
                try {
                    store.save(this, filename);
                    // Only reached when save did not throw.
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcast = new Intent();
                    broadcast.setAction(
                            "net.mivorio.dev522446.app498195.Audio72349.PlaylistManager.broadcast.PLAYLIST_SAVED"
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
     * STATUS is read from the field, so callers set the status immediately before this; filename
     * and publisher extras are included only when not null.
     */
    private void broadcastError(String filename, String publisher) {
        Intent broadcast = new Intent();
        broadcast.setAction(
                "net.mivorio.dev522446.app498195.Audio72349.PlaylistManager.broadcast.ERROR"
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
            if ("net.mivorio.dev522446.app498195.Audio72349.PlaylistManager.action.CANCEL".equals(action)) {
                // All marks are set before stopSelf and are seen by the worker after load or build
                // returns.
                cancelled = true;
                if (store != null) {
                    store.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping the service leads to onDestroy.
                stopSelf();
            }
        }
        // The CANCEL intent is still passed on and queued, reaching onHandleIntent where it has no
        // effect.
        return super.onStartCommand(intent, flags, startId);
    }
}
