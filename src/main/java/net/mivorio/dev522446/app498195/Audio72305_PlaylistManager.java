/*
 * Runs playlist load, expand and save requests one at a time on a background worker, choosing the
 * work from each incoming intent's action and reporting outcomes as broadcast intents. A single
 * static Playlist is the hand-off point: LOAD fills it from a file, EXPAND reads it, builds a
 * fuller playlist from string-array resources and stores the result back, and SAVE writes it out.
 * LOAD or setCurrentPlaylist must therefore run before EXPAND or SAVE has anything to work on.
 * Each step is also stored as a status name in shared preferences, which the static query methods
 * read back. A CANCEL intent is handled as it arrives on the main thread and flags whichever file
 * or expander task is running.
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
 * Extends IntentService, so onHandleIntent runs on one worker thread and takes queued intents in
 * arrival order, while onStartCommand and onDestroy run on the main thread.
 */
public class Audio72305_PlaylistManager extends IntentService {

    /**
     * Written from onStartCommand on the main thread and read on the worker, hence volatile;
     * nothing resets it, so once set it holds for every intent this instance handles afterwards.
     */
    private volatile boolean cancelled;
    /**
     * Last value given to setStatus; broadcastError and the NOT_LOADED broadcast copy its name,
     * and onDestroy reads it to leave a running save alone.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Replaced by each load and each save, so it always refers to the most recent file task; the
     * main thread reads it to cancel that task.
     */
    private volatile PlaylistFile fileStore;
    /**
     * Only EXPAND assigns it, and it stays set after the expansion ends, so the cancellation check
     * in LOAD also sees its state.
     */
    private volatile PlaylistExpander expander;
    /**
     * Static, so the playlist outlives this service instance and is shared with callers through
     * getCurrentPlaylist and setCurrentPlaylist; every manager intent reads or replaces this one reference.
     */
    private static Playlist currentPlaylist;

    /**
     * The name is handed to IntentService, which uses it for the worker thread.
     */
    public Audio72305_PlaylistManager() {
        super("Audio72305_PlaylistManager");
    }

    /**
     * Returns whatever LOAD, EXPAND or setCurrentPlaylist stored last; null until one of them has
     * run in this process.
     */
    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    /**
     * Returns a playlist only when the file loads, is neither cancelled nor failed, and is young
     * enough; every other path returns null and leaves the reason in status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;

        this.fileStore = new PlaylistFile();
        if (this.fileStore != null) {
            try {
                // Taken before the load so the time spent reading does not count toward the file's
                // age.
                long now = System.currentTimeMillis();

                this.fileStore.load(this, filename);

                if (!this.fileStore.isCancelled() && !this.fileStore.isFailed()) {
                    long ageInMillisecs = now - this.fileStore.timestamp;

                    // A maxAgeMillis of zero or less turns the check off. With the default of
                    // 86400000 and a timestamp 90000000 ms before now, the age exceeds the limit
                    // and the file is STALE; a timestamp later than now gives a negative age and
                    // is also stale.
                    if ((maxAgeMillis > 0) && ((ageInMillisecs < 0) || (ageInMillisecs > maxAgeMillis))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = this.fileStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (this.fileStore.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException nfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Rejects a null playlist or a null or empty filename before touching storage, reporting
     * ERROR_SAVING with whatever filename was passed.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        // Set here as well as in the ACTION_SAVE branch because EXPAND calls this method directly
        // while status is EXPANDED.
        setStatus(PlaylistStatus.SAVING);

        // Assigning the field lets onDestroy find this save, which it leaves running while status
        // is SAVING.
        this.fileStore = new PlaylistFile(playlist);
        if (this.fileStore == null) {
            return;
        }
        try {
            this.fileStore.save(this, filename);

            // SAVED is stored before the broadcast so a receiver that calls getStoredStatus
            // already sees it.
            setStatus(PlaylistStatus.SAVED);

            Intent i = new Intent();
            i.setAction(Audio72305_PlaylistManager.ACTION_PLAYLIST_SAVED);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra(Audio72305_PlaylistManager.PLAYLIST_FILENAME, filename);
            sendBroadcast(i);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Copies the status field, so callers must call setStatus first; the STATUS extra then names
     * the failure, for example CANCELLED_EXPANDING. A null argument just leaves its extra out.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent i = new Intent();
        i.setAction(Audio72305_PlaylistManager.ACTION_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(Audio72305_PlaylistManager.STATUS, status.name());
        if (filename != null) {
            i.putExtra(Audio72305_PlaylistManager.PLAYLIST_FILENAME, filename);
        }
        if (playlistId != null) {
            i.putExtra(Audio72305_PlaylistManager.PLAYLIST_ID, playlistId);
        }
        sendBroadcast(i);
    }

    /**
     * Every transition is committed synchronously to shared preferences so other components can
     * poll it through getStoredStatus.
     */
    private void setStatus(PlaylistStatus status) {
        // The field keeps the value for this instance's own broadcasts and onDestroy; the
        // preference copy is what getStoredStatus reads.
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(Audio72305_PlaylistManager.PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(Audio72305_PlaylistManager.PLAYLIST_STATUS, status.name());
                edit.commit();
            }
        }
    }
    /**
     * Returns UNKNOWN when nothing has been stored; a stored string that is not a PlaylistStatus
     * name makes valueOf throw IllegalArgumentException. The value persists, so it reports the
     * last committed step even when no manager is running.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(Audio72305_PlaylistManager.PREFS_NAME, Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains(Audio72305_PlaylistManager.PLAYLIST_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(Audio72305_PlaylistManager.PLAYLIST_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }
    /**
     * Each helper reads the stored status once and compares it; EXPANDING counts as true in both
     * combined checks.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);

        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);

        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);

        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Lets a caller supply the playlist that EXPAND and SAVE read, without going through LOAD.
     */
    static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save in progress is not cancelled
        if ((this.status != PlaylistStatus.SAVING) && (this.fileStore != null) && (this.fileStore.isPending() || this.fileStore.isRunning())) {
            this.fileStore.state = TaskState.CANCELLED;
        }
        // An expander still pending or running is cancelled whatever the status, unlike the file
        // task above.
        if ((this.expander != null) && (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as the intent arrives, so a CANCEL reaches the task the worker
        // is busy with instead of waiting behind it in the queue.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.fileStore != null) { this.fileStore.state = TaskState.CANCELLED; }
            if (this.expander != null) { this.expander.cancel(); }
            // Asks the service to stop, which leads to onDestroy cancelling any task still pending
            // or running.
            stopSelf();
        }

        // The CANCEL intent is still passed on and queued; onHandleIntent does nothing when it
        // comes up.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (Audio72305_PlaylistManager.ACTION_LOAD.equals(action)) {
                // Stored before any check so status queries report LOADING while the request is
                // handled.
                setStatus(PlaylistStatus.LOADING);

                final String filename         = intent.getStringExtra(Audio72305_PlaylistManager.PLAYLIST_FILENAME);
                // Without the extra, files older than 86400000 ms count as stale; sending zero or
                // less accepts any age.
                final long   maxAgeMillisecs  = intent.getLongExtra(Audio72305_PlaylistManager.MAX_AGE_MILLISECS, 86400000L);

                if ((filename == null) || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                // Checked after loadPlaylist returns, so a cancel arriving mid-load wins over any
                // result, even a successful one.
                if (this.cancelled || ((this.fileStore != null) && this.fileStore.isCancelled()) || ((this.expander != null) && this.expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    // Status here holds the reason set by loadPlaylist: STALE, NOT_FOUND or
                    // ERROR_LOADING.
                    if (playlist == null) {
                        Intent i = new Intent();
                        i.setAction(Audio72305_PlaylistManager.ACTION_PLAYLIST_NOT_LOADED);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.putExtra(Audio72305_PlaylistManager.STATUS, status.name());
                        i.putExtra(Audio72305_PlaylistManager.PLAYLIST_FILENAME, filename);
                        sendBroadcast(i);
                    } else {
                        if (playlist != null) {

                            Intent i = new Intent();
                            i.setAction(Audio72305_PlaylistManager.ACTION_PLAYLIST_LOADED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before the broadcast is sent, so receivers calling getCurrentPlaylist
                            // see the new playlist.
                            currentPlaylist = playlist;
                            i.putExtra(Audio72305_PlaylistManager.PLAYLIST_FILENAME, filename);
                            sendBroadcast(i);
                        }
                    }
                }
            } else if (Audio72305_PlaylistManager.ACTION_EXPAND.equals(action)) {
                // Stored first so isExpanding and the combined checks report true for the whole
                // expansion.
                setStatus(PlaylistStatus.EXPANDING);

                // Taken once into a local, so a concurrent setCurrentPlaylist cannot change the source
                // halfway through expanding.
                final Playlist  unexpandedPlaylist    = (currentPlaylist != null ? currentPlaylist : null);
                Playlist        expandedPlaylist      = null;
                String          filename              = null;

                if (unexpandedPlaylist != null) {
                    final String playlistId           = unexpandedPlaylist.getId();

                    // Each resource id is 0 when its extra is missing.
                    final int     filesResId          = intent.getIntExtra(Audio72305_PlaylistManager.RESID_FILES,        0);
                    final int     titlesResId         = intent.getIntExtra(Audio72305_PlaylistManager.RESID_TITLES,       0);
                    final int     descriptionsResId   = intent.getIntExtra(Audio72305_PlaylistManager.RESID_DESCRIPTIONS, 0);
                    final int     trackTypesResId     = intent.getIntExtra(Audio72305_PlaylistManager.RESID_TRACK_TYPES,  0);
                              filename            = intent.getStringExtra(Audio72305_PlaylistManager.PLAYLIST_FILENAME);
                    // The emptiness test lets a null filename through, and savePlaylist then
                    // rejects it with ERROR_SAVING; saving also needs SAVE_AFTER_EXPANDING set to
                    // true.
                    final boolean saveAfterExpanding  = (!"".equals(filename) && intent.getBooleanExtra(Audio72305_PlaylistManager.SAVE_AFTER_EXPANDING, false));

                    // A CANCEL that arrived before this point ends the expansion before any
                    // resources are read.
                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, unexpandedPlaylist.getId());
                        return;
                    } else if (unexpandedPlaylist != null) {
                        Resources resources = getResources();

                        if (resources != null) {
                            // Stored in the field before building so a CANCEL arriving during the
                            // build can reach it through onStartCommand.
                            expander = new PlaylistExpander(unexpandedPlaylist.getId(), unexpandedPlaylist.getTitle());
                            if (expander != null) {
                                String[] assetFiles        = resources.getStringArray(filesResId);
                                String[] trackTitles       = resources.getStringArray(titlesResId);
                                String[] trackDescriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes        = resources.getStringArray(trackTypesResId);

                                // The result keeps the source's id, title, description, image URL,
                                // author and default track type, and gets its tracks from the four
                                // resource arrays.
                                expandedPlaylist = expander.setDescription(unexpandedPlaylist.getDescription())
                                        .setImageUrl(unexpandedPlaylist.getImageUrl())
                                        .setAuthor(unexpandedPlaylist.getAuthor())
                                        .setDefaultTrackType(unexpandedPlaylist.getDefaultTrackType())
                                        .addTracks(assetFiles, trackTitles, trackDescriptions, trackTypes).build();
                            }
                        }
                    }

                    // Checked after the build so a cancel that arrived during it discards the
                    // result.
                    if ((expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    } else {
                        if (expandedPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);

                            if (expandedPlaylist != null) {
                                Intent i = new Intent();
                                i.setAction(Audio72305_PlaylistManager.ACTION_PLAYLIST_EXPANDED);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = expandedPlaylist; // so we have the latest for saving
                                i.putExtra(Audio72305_PlaylistManager.PLAYLIST_ID, expandedPlaylist.getId());
                                sendBroadcast(i);
                            }
                            // Runs after the EXPANDED broadcast, so receivers get
                            // PLAYLIST_EXPANDED before PLAYLIST_SAVED or an error; status then
                            // moves from EXPANDED to SAVING and on to SAVED or ERROR_SAVING.
                            if (saveAfterExpanding) {
                                savePlaylist(expandedPlaylist, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                            return;
                        }
                    }
                } else {
                    // With no current playlist there is nothing to expand, so the error carries
                    // neither filename nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
            } else if (Audio72305_PlaylistManager.ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again on valid input and turns it into ERROR_SAVING on
                // invalid input.
                setStatus(PlaylistStatus.SAVING);

                // Saves whatever LOAD, EXPAND or setCurrentPlaylist left behind; a null playlist
                // ends as ERROR_SAVING.
                final Playlist  savePlaylist      = (currentPlaylist != null ? currentPlaylist : null);
                final String  filename         = intent.getStringExtra(Audio72305_PlaylistManager.PLAYLIST_FILENAME);

                savePlaylist(savePlaylist, filename);
            } else if (Audio72305_PlaylistManager.ACTION_CANCEL.equals(action)) {
                // onStartCommand handles this
            }
        }
    }

    /**
     * Names the preferences file holding the stored status; PLAYLIST_STATUS is the key inside it.
     */
    public static final String PREFS_NAME                   = "net.mivorio.dev522446.app498195.Audio72305.PlaylistManager";
    /**
     * The four request actions onHandleIntent accepts; ACTION_CANCEL is also intercepted in
     * onStartCommand.
     */
    public static final String ACTION_LOAD                  = "net.mivorio.dev522446.app498195.Audio72305.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND                = "net.mivorio.dev522446.app498195.Audio72305.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE                  = "net.mivorio.dev522446.app498195.Audio72305.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL                = "net.mivorio.dev522446.app498195.Audio72305.PlaylistManager.action.CANCEL";

    /**
     * Actions of the broadcasts sent back, each with CATEGORY_DEFAULT added.
     */
    public static final String ACTION_PLAYLIST_LOADED       = "net.mivorio.dev522446.app498195.Audio72305.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_NOT_LOADED   = "net.mivorio.dev522446.app498195.Audio72305.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_EXPANDED     = "net.mivorio.dev522446.app498195.Audio72305.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_SAVED        = "net.mivorio.dev522446.app498195.Audio72305.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ACTION_ERROR                 = "net.mivorio.dev522446.app498195.Audio72305.PlaylistManager.broadcast.ERROR";

    /**
     * Intent extra names; STATUS carries a PlaylistStatus name on ERROR and PLAYLIST_NOT_LOADED
     * broadcasts.
     */
    public static final String STATUS                       = "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS";
    public static final String PLAYLIST_ID                  = "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * A key inside the preferences file, not an intent extra, despite sharing the word with
     * STATUS.
     */
    public static final String PLAYLIST_STATUS              = "STATUS";
    public static final String PLAYLIST_FILENAME            = "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME";
    public static final String RESID_FILES                  = "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID";
    public static final String RESID_TITLES                 = "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID";
    public static final String RESID_DESCRIPTIONS           = "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String RESID_TRACK_TYPES            = "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String SAVE_AFTER_EXPANDING         = "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String MAX_AGE_MILLISECS            = "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS";
}
