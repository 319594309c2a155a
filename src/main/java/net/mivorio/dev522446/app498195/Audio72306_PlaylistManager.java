/*
 * Handles playlist load, expand and save requests serially on a background worker, picking the
 * work from each intent's action and answering with broadcast intents. One static Playlist
 * connects the requests: LOAD fills it from a file, EXPAND builds a fuller playlist from
 * string-array resources and replaces it, and SAVE writes it to a file. LOAD or setCurrentPlaylist
 * has to run first for EXPAND or SAVE to find a playlist. Every status change is also written to
 * shared preferences, where the static query helpers read it. CANCEL intents are acted on as they
 * arrive, marking the running file or expander task cancelled.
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
 * As an IntentService, onHandleIntent runs on one worker thread taking intents in arrival order,
 * while onStartCommand and onDestroy run on the main thread.
 */
public class Audio72306_PlaylistManager extends IntentService {

    /**
     * Set on the main thread by onStartCommand and read on the worker, hence volatile; it is never
     * cleared, so it applies to every later intent of this instance.
     */
    private volatile boolean cancelled;
    /**
     * Most recent value given to setStatus; error and NOT_LOADED broadcasts copy its name, and
     * onDestroy checks it for SAVING.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Each load and save replaces it, so it points at the latest file task, which the main thread
     * may cancel.
     */
    private volatile PlaylistFile fileStore;
    /**
     * Assigned only by EXPAND and left set afterwards, so the LOAD cancellation check also
     * consults it.
     */
    private volatile PlaylistExpander expander;
    /**
     * Static, so it outlives this instance and is shared with getCurrentPlaylist and
     * setCurrentPlaylist; LOAD and EXPAND replace it, EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;

    public Audio72306_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio72306_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    /**
     * Yields a playlist only for a file that loaded, was neither cancelled nor failed, and is
     * within the age limit; otherwise null, with the reason left in status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;

        this.fileStore = new PlaylistFile();
        if (this.fileStore != null) {
            try {
                // Read before loading so the load's own duration is not added to the file's age.
                long now = System.currentTimeMillis();

                this.fileStore.load(this, filename);

                if (!this.fileStore.isCancelled() && !this.fileStore.isFailed()) {
                    long ageInMillisecs = now - this.fileStore.timestamp;

                    // A maxAgeMillis of zero or below disables the check. With a limit of 86400000
                    // and a file saved 90000000 ms ago, the age is over the limit and the result
                    // is STALE; a timestamp ahead of now gives a negative age, also STALE.
                    if ((maxAgeMillis > 0) && ((ageInMillisecs < 0) || (ageInMillisecs > maxAgeMillis))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = this.fileStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (!this.fileStore.isCancelled()) {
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
     * A null playlist or a null or empty filename fails with ERROR_SAVING before any file work,
     * and the error carries the filename as given.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        // Repeated here because EXPAND calls this straight after setting EXPANDED.
        setStatus(PlaylistStatus.SAVING);

        // Kept in the field so onDestroy sees the save and, with status SAVING, does not cancel
        // it.
        this.fileStore = new PlaylistFile(playlist);
        if (this.fileStore == null) {
            return;
        }
        try {
            this.fileStore.save(this, filename);

            // Stored ahead of the broadcast so receivers calling getStoredStatus find SAVED.
            setStatus(PlaylistStatus.SAVED);

            Intent i = new Intent();
            i.setAction(Audio72306_PlaylistManager.ACTION_PLAYLIST_SAVED);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra(Audio72306_PlaylistManager.PLAYLIST_FILENAME, filename);
            sendBroadcast(i);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Takes the reason from the status field, so setStatus must come first; null arguments omit
     * their extras.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent i = new Intent();
        i.setAction(Audio72306_PlaylistManager.ACTION_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(Audio72306_PlaylistManager.STATUS, status.name());
        if (filename != null) {
            i.putExtra(Audio72306_PlaylistManager.PLAYLIST_FILENAME, filename);
        }
        if (playlistId != null) {
            i.putExtra(Audio72306_PlaylistManager.PLAYLIST_ID, playlistId);
        }
        sendBroadcast(i);
    }

    /**
     * Committed synchronously so that getStoredStatus in another component sees the change straight
     * away.
     */
    private void setStatus(PlaylistStatus status) {
        // The field serves this instance's broadcasts and onDestroy; the stored copy serves
        // getStoredStatus.
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(Audio72306_PlaylistManager.PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(Audio72306_PlaylistManager.PLAYLIST_STATUS, status.name());
                edit.commit();
            }
        }
    }
    /**
     * Gives UNKNOWN when no status was ever stored, and throws IllegalArgumentException from
     * valueOf if the stored text is not a PlaylistStatus name. The stored value persists after the
     * service stops.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(Audio72306_PlaylistManager.PREFS_NAME, Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains(Audio72306_PlaylistManager.PLAYLIST_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(Audio72306_PlaylistManager.PLAYLIST_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }
    /**
     * Each helper reads the stored status once; EXPANDING satisfies both combined checks.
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
     * Lets callers provide the playlist for EXPAND or SAVE without a LOAD.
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
        // Cancelled whenever it is pending or running, with no exception for a save.
        if ((this.expander != null) && (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread on arrival, so the cancel reaches the task under way instead of
        // queuing behind it.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.fileStore != null) { this.fileStore.state = TaskState.CANCELLED; }
            if (this.expander != null) { this.expander.cancel(); }
            // Requests the service stop; onDestroy then cancels anything still pending or running.
            stopSelf();
        }

        // Passing the intent on queues it as usual; onHandleIntent ignores CANCEL.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (Audio72306_PlaylistManager.ACTION_LOAD.equals(action)) {
                // Stored up front so status queries show LOADING throughout the request.
                setStatus(PlaylistStatus.LOADING);

                final String filename         = intent.getStringExtra(Audio72306_PlaylistManager.PLAYLIST_FILENAME);
                // Defaults to 86400000 ms when the extra is absent; zero or below accepts files of
                // any age.
                final long   maxAgeMillisecs  = intent.getLongExtra(Audio72306_PlaylistManager.MAX_AGE_MILLISECS, 86400000L);

                if ((filename == null) || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                // Tested after the load so a cancel received during it overrides the result,
                // successful or not.
                if (this.cancelled || ((this.fileStore != null) && this.fileStore.isCancelled()) || ((this.expander != null) && this.expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    // Status already holds the cause from loadPlaylist: STALE, NOT_FOUND or
                    // ERROR_LOADING.
                    if (playlist == null) {
                        Intent i = new Intent();
                        i.setAction(Audio72306_PlaylistManager.ACTION_PLAYLIST_NOT_LOADED);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.putExtra(Audio72306_PlaylistManager.STATUS, status.name());
                        i.putExtra(Audio72306_PlaylistManager.PLAYLIST_FILENAME, filename);
                        sendBroadcast(i);
                    } else {
                        if (playlist != null) {

                            Intent i = new Intent();
                            i.setAction(Audio72306_PlaylistManager.ACTION_PLAYLIST_LOADED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // Assigned before sendBroadcast so receivers calling
                            // getCurrentPlaylist get the new playlist.
                            currentPlaylist = playlist;
                            i.putExtra(Audio72306_PlaylistManager.PLAYLIST_FILENAME, filename);
                            sendBroadcast(i);
                        }
                    }
                }
            } else if (Audio72306_PlaylistManager.ACTION_EXPAND.equals(action)) {
                // Stored first so isExpanding reports true while the expansion runs.
                setStatus(PlaylistStatus.EXPANDING);

                // Read once into a local so a concurrent setCurrentPlaylist cannot swap the source
                // mid-expansion.
                final Playlist  unexpandedPlaylist    = (currentPlaylist != null ? currentPlaylist : null);
                Playlist        expandedPlaylist      = null;
                String          filename              = null;

                if (unexpandedPlaylist != null) {
                    final String playlistId           = unexpandedPlaylist.getId();

                    // A missing extra leaves its resource id at 0.
                    final int     filesResId          = intent.getIntExtra(Audio72306_PlaylistManager.RESID_FILES,        0);
                    final int     titlesResId         = intent.getIntExtra(Audio72306_PlaylistManager.RESID_TITLES,       0);
                    final int     descriptionsResId   = intent.getIntExtra(Audio72306_PlaylistManager.RESID_DESCRIPTIONS, 0);
                    final int     trackTypesResId     = intent.getIntExtra(Audio72306_PlaylistManager.RESID_TRACK_TYPES,  0);
                              filename            = intent.getStringExtra(Audio72306_PlaylistManager.PLAYLIST_FILENAME);
                    // A null filename passes the emptiness test and is then refused by
                    // savePlaylist with ERROR_SAVING; the SAVE_AFTER_EXPANDING extra must also be
                    // true.
                    final boolean saveAfterExpanding  = (!"".equals(filename) && intent.getBooleanExtra(Audio72306_PlaylistManager.SAVE_AFTER_EXPANDING, false));

                    // A cancel received earlier stops here, before any resource arrays are read.
                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, unexpandedPlaylist.getId());
                        return;
                    } else if (unexpandedPlaylist != null) {
                        Resources resources = getResources();

                        if (resources != null) {
                            // Placed in the field before building so onStartCommand can cancel it
                            // mid-build.
                            expander = new PlaylistExpander(unexpandedPlaylist.getId(), unexpandedPlaylist.getTitle());
                            if (expander != null) {
                                String[] assetFiles        = resources.getStringArray(filesResId);
                                String[] trackTitles       = resources.getStringArray(titlesResId);
                                String[] trackDescriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes        = resources.getStringArray(trackTypesResId);

                                // Copies the source's id, title, description, image URL, author
                                // and default track type, taking tracks from the four resource
                                // arrays.
                                expandedPlaylist = expander.setDescription(unexpandedPlaylist.getDescription())
                                        .setImageUrl(unexpandedPlaylist.getImageUrl())
                                        .setAuthor(unexpandedPlaylist.getAuthor())
                                        .setDefaultTrackType(unexpandedPlaylist.getDefaultTrackType())
                                        .addTracks(assetFiles, trackTitles, trackDescriptions, trackTypes).build();
                            }
                        }
                    }

                    // Tested after building so a cancel during the build discards the result.
                    if ((expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    } else {
                        if (expandedPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);

                            if (expandedPlaylist != null) {
                                Intent i = new Intent();
                                i.setAction(Audio72306_PlaylistManager.ACTION_PLAYLIST_EXPANDED);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = expandedPlaylist; // so we have the latest for saving
                                i.putExtra(Audio72306_PlaylistManager.PLAYLIST_ID, expandedPlaylist.getId());
                                sendBroadcast(i);
                            }
                            // Comes after the EXPANDED broadcast, so receivers see
                            // PLAYLIST_EXPANDED first; status then goes EXPANDED, SAVING, then
                            // SAVED or ERROR_SAVING.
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
                    // No current playlist means nothing to expand; the error has neither filename
                    // nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
            } else if (Audio72306_PlaylistManager.ACTION_SAVE.equals(action)) {
                // savePlaylist repeats SAVING for valid input or replaces it with ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                // Whatever LOAD, EXPAND or setCurrentPlaylist left is saved; null ends as
                // ERROR_SAVING.
                final Playlist  savePlaylist      = (currentPlaylist != null ? currentPlaylist : null);
                final String  filename         = intent.getStringExtra(Audio72306_PlaylistManager.PLAYLIST_FILENAME);

                savePlaylist(savePlaylist, filename);
            } else if (Audio72306_PlaylistManager.ACTION_CANCEL.equals(action)) {
                // onStartCommand handles this
            }
        }
    }

    /**
     * The preferences file for the stored status, keyed by PLAYLIST_STATUS.
     */
    public static final String PREFS_NAME                   = "net.mivorio.dev522446.app498195.Audio72306.PlaylistManager";
    /**
     * Request actions handled by onHandleIntent; ACTION_CANCEL is caught earlier in
     * onStartCommand.
     */
    public static final String ACTION_LOAD                  = "net.mivorio.dev522446.app498195.Audio72306.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND                = "net.mivorio.dev522446.app498195.Audio72306.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE                  = "net.mivorio.dev522446.app498195.Audio72306.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL                = "net.mivorio.dev522446.app498195.Audio72306.PlaylistManager.action.CANCEL";

    /**
     * Broadcast actions sent back, each with CATEGORY_DEFAULT.
     */
    public static final String ACTION_PLAYLIST_LOADED       = "net.mivorio.dev522446.app498195.Audio72306.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_NOT_LOADED   = "net.mivorio.dev522446.app498195.Audio72306.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_EXPANDED     = "net.mivorio.dev522446.app498195.Audio72306.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_SAVED        = "net.mivorio.dev522446.app498195.Audio72306.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ACTION_ERROR                 = "net.mivorio.dev522446.app498195.Audio72306.PlaylistManager.broadcast.ERROR";

    /**
     * Extra names; STATUS holds a PlaylistStatus name on ERROR and PLAYLIST_NOT_LOADED broadcasts.
     */
    public static final String STATUS                       = "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS";
    public static final String PLAYLIST_ID                  = "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Used as the preference key, not as an intent extra.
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
