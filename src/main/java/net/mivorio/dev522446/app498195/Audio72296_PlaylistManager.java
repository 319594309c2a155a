/*
 * Handles playlist requests sent as intents. LOAD reads a playlist file and turns it down when it
 * is older than a maximum age, EXPAND builds a full playlist from the current one plus
 * string-array resources, and SAVE writes the current playlist to a file. The IntentService worker
 * thread runs one request at a time through onHandleIntent, while CANCEL is caught earlier in
 * onStartCommand on the main thread and flags the PlaylistFile or PlaylistExpander in use. Every
 * step goes through setStatus, which updates the volatile status field and persists it to shared
 * preferences, and results go out as broadcasts carrying that status. The static currentPlaylist
 * links requests: LOAD and EXPAND set it, EXPAND uses it as its template and SAVE writes it, so a
 * playlist must be loaded or set before EXPAND or SAVE can succeed.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Runs each LOAD, EXPAND and SAVE request one at a time on the IntentService worker thread. It
 * stores its progress in shared preferences so other components can query it through getStoredStatus
 * and the is...() helpers.
 */
public class Audio72296_PlaylistManager extends IntentService {

    /**
     * Written on the worker thread by setStatus and read by onDestroy on the main thread, hence
     * volatile; broadcastError and the NOT_LOADED broadcast send its name, so it must be set
     * before they are called.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a CANCEL intent in onStartCommand and read by LOAD and EXPAND; nothing in this class
     * clears it, so once set it holds for the life of this service instance.
     */
    private volatile boolean cancelRequested;
    /**
     * Holds the PlaylistFile of the latest load or save so onStartCommand and onDestroy, on the
     * main thread, can mark it CANCELLED while the worker is using it.
     */
    private volatile PlaylistFile playlistStore;
    /**
     * Holds the expander of the latest EXPAND request and is not cleared afterwards, so its
     * cancelled state is also seen by the checks in later LOAD requests.
     */
    private volatile PlaylistExpander expander;
    /**
     * Static, so it outlives a single service instance and is shared with callers through
     * getCurrentPlaylist and setCurrentPlaylist; LOAD and EXPAND replace it only on success.
     */
    private static Playlist currentPlaylist;

    // IntentService actions (from calling class)
    public static final String ACTION_LOAD =
            "net.mivorio.dev522446.app498195.Audio72296.PlaylistManager.action.LOAD";
    /**
     * Action strings include this class's own segment, while the extra keys below are spelled the
     * same for both playlist manager classes.
     */
    public static final String ACTION_EXPAND =
            "net.mivorio.dev522446.app498195.Audio72296.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE =
            "net.mivorio.dev522446.app498195.Audio72296.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL =
            "net.mivorio.dev522446.app498195.Audio72296.PlaylistManager.action.CANCEL";

    // IntentService extras (from calling class)
    public static final String EXTRA_FILENAME =
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME";
    /**
     * When absent the default is MILLISECS_IN_DAY; a value of 0 or less turns the age check in
     * loadPlaylist off.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * The four resource id extras name string arrays read by EXPAND; each defaults to 0 when
     * missing, which is not a valid resource id.
     */
    public static final String EXTRA_FILES_RES_ID =
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Read only when EXTRA_FILENAME is not the empty string; when true, a successful EXPAND is
     * followed by savePlaylist with that filename.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Broadcast actions (from this service)
    public static final String BROADCAST_PLAYLIST_LOADED =
            "net.mivorio.dev522446.app498195.Audio72296.PlaylistManager.broadcast.PLAYLIST_LOADED";
    /**
     * Sent when a LOAD finished without a playlist, with EXTRA_STATUS saying why; cancellation and
     * a missing filename go out as BROADCAST_ERROR instead.
     */
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "net.mivorio.dev522446.app498195.Audio72296.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED =
            "net.mivorio.dev522446.app498195.Audio72296.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED =
            "net.mivorio.dev522446.app498195.Audio72296.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * Cancellations, expand and save failures and a load with no filename are sent under this
     * action, carrying EXTRA_STATUS plus the filename or playlist id when known.
     */
    public static final String BROADCAST_ERROR =
            "net.mivorio.dev522446.app498195.Audio72296.PlaylistManager.broadcast.ERROR";

    // Broadcast extras (for calling class)
    public static final String EXTRA_STATUS =
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS";
    /**
     * Set on EXPANDED broadcasts and on EXPAND errors once a template id is known.
     */
    public static final String EXTRA_PLAYLIST_ID =
            "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID";

    // Preferences (for storing status)
    public static final String PREFS_STORE =
            "net.mivorio.dev522446.app498195.Audio72296.PlaylistManager";
    /**
     * setStatus stores the enum constant's name under this key and getStoredStatus turns it back
     * with valueOf; PREFS_STORE includes this class's segment, so each manager keeps its own
     * stored status.
     */
    public static final String PREF_STATUS = "STATUS";

    /**
     * 1000 ms x 60 s x 60 min x 24 h = 86,400,000, well inside int range; it widens to long when
     * used as the max-age default.
     */
    private static final int MILLISECS_IN_DAY = (1000 * 60 * 60 * 24);

    public Audio72296_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio72296_PlaylistManager");
    }

    /**
     * Returns the playlist last loaded, expanded or set; null until one of those has happened.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Lets callers supply the template that EXPAND reads and the playlist that SAVE writes without
     * a LOAD request.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns null when the load is cancelled or fails, when the file is missing, or when the file
     * is stale. If the load is cancelled, the status stays as it was (LOADING); if it fails, the
     * status is ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        playlistStore = new PlaylistFile();
        if (playlistStore != null) {
            try {
                // Taken before load, so the age is measured against the moment the request started
                // rather than after the read.
                long now = System.currentTimeMillis();
                // A missing file arrives as FileNotFoundException; cancellation and failure are
                // read from the store's flags once load returns.
                playlistStore.load(this, filename);
                // When the load was cancelled neither branch below matches; onHandleIntent's own
                // isCancelled check then sets CANCELLED_LOADING.
                if (!playlistStore.isCancelled() && !playlistStore.isFailed() ) {
                    // With the default max age of 86,400,000 ms, a file stamped 90,000,000 ms
                    // before now gives 90,000,000 > 86,400,000 and is STALE; one stamped 1,000 ms
                    // in the future gives -1,000 < 0 and is also STALE.
                    if ((maxAgeMillisecs > 0) && (((now - playlistStore.timestamp) < 0) || ((now - playlistStore.timestamp) > maxAgeMillisecs))) {
                        // the loaded playlist is older than the specified max age
                        // (or dated in the future); regard it as stale
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Only here is a playlist built, so FRESH is the one status that comes
                        // with a non-null result.
                        playlist = playlistStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (playlistStore.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // This catch must come before IOException because FileNotFoundException is a
                // subclass; the reverse order would not compile.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    // Reads the last status stored by this service
    static PlaylistStatus getStoredStatus(ContextWrapper ctx) {
        // UNKNOWN is returned when the key has never been written.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences pMgr = ctx.getSharedPreferences(PREFS_STORE, MODE_PRIVATE);
        if (pMgr != null) {
            if (pMgr.contains(PREF_STATUS)) {
                // valueOf needs an exact constant name, which setStatus provides by storing
                // name(); any other stored text makes valueOf throw IllegalArgumentException.
                status = PlaylistStatus.valueOf(pMgr.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    private void broadcastError(String filename, String playlistId) {
        Intent i = new Intent();
        i.setAction(BROADCAST_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // Reads the status field, so every call site runs setStatus with the failure status
        // immediately before calling this.
        i.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            i.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(i);
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // Null or empty input skips straight to the ERROR_SAVING path at the end without creating
        // a store.
        if ((playlist != null) && (filename != null) && (!"".equals(filename))) {
            // Set again here because an EXPAND with auto-save arrives with status EXPANDED, and
            // onDestroy leaves the store alone only while the status is SAVING.
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistFile(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    // SAVED is stored before the broadcast, so a receiver that calls
                    // getStoredStatus already sees it.
                    setStatus(PlaylistStatus.SAVED);
                    Intent i = new Intent();
                    i.setAction(BROADCAST_PLAYLIST_SAVED);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(i);
                    // no need to broadcast the playlist
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on bad input or after an IOException, since success returns early above.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * commit() writes synchronously, so another component calling getStoredStatus sees the new value
     * once this returns.
     */
    private void setStatus(PlaylistStatus newStatus) {
        // Field first, then preferences: the field feeds this service's own broadcasts, and the
        // stored copy serves getStoredStatus in other components.
        status = newStatus;
        SharedPreferences pMgr = getSharedPreferences(PREFS_STORE, MODE_PRIVATE);
        if (pMgr != null) {
            SharedPreferences.Editor editor = pMgr.edit();
            if (editor != null) {
                editor.putString(PREF_STATUS, newStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * These helpers read the persisted status rather than the field, so they work from any
     * component and keep reporting the last written value after the service has stopped.
     */
    static boolean isExpanding (ContextWrapper ctx) {
        return (getStoredStatus(ctx) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding (ContextWrapper ctx) {
        PlaylistStatus status = getStoredStatus(ctx);
        return (status == PlaylistStatus.LOADING) ||
                (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding (ContextWrapper ctx) {
        PlaylistStatus status = getStoredStatus(ctx);
        return (status == PlaylistStatus.SAVING) ||
                (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // terminate the playlist file store task if it's still running
        if ((status != PlaylistStatus.SAVING) && (playlistStore != null)) {
            if (playlistStore.isPending() || playlistStore.isRunning()) {
                playlistStore.state = TaskState.CANCELLED;
            }
        }
        // terminate the expander if it's still running
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Stays null unless a load or expansion produces a playlist or SAVE fetches the current
        // one.
        Playlist playlist = null;

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before the filename is checked, so even a rejected request
                // goes through LOADING to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // getLongExtra falls back to one day, so a caller must pass 0 or less to accept a
                // file of any age.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MILLISECS_IN_DAY);
                if ((filename != null) && (!"".equals(filename))) {
                    playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // A cancel can arrive while load runs on this thread; any of the three flags
                    // wins over the result, even when a playlist was returned.
                    if (cancelRequested ||
                            ((playlistStore != null) && (playlistStore.isCancelled())) ||
                            ((expander != null) && (expander.isCancelled())) ) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null) {
                        if (playlist != null) {
                            Intent i = new Intent();
                            i.setAction(BROADCAST_PLAYLIST_LOADED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // The loaded playlist becomes the template for later EXPAND requests
                            // and the source for SAVE.
                            currentPlaylist = playlist;
                            i.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(i);
                        }
                    } else {
                        Intent i = new Intent();
                        i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // Tells the caller why nothing was loaded: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        i.putExtra(EXTRA_STATUS, status.name());
                        i.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(i);
                    }
                } else {
                    // Nothing is read for a null or empty filename; broadcastError leaves out
                    // EXTRA_FILENAME when it is null.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                boolean autoSave = false;
                Playlist template = getCurrentPlaylist();
                String playlistId = "";
                if (template != null) {
                    playlistId = template.getId();
                    // Callers must pass all four ids: each goes to getStringArray, which throws
                    // Resources.NotFoundException for an id with no resource, such as the default
                    // 0.
                    int resIdFiles = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int resIdTitles = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int resIdDescriptions = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int resIdTrackTypes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename also passes this test, so autoSave can be true with no name;
                    // savePlaylist then ends in ERROR_SAVING.
                    if (!"".equals(filename)) {
                        autoSave = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    // Checked once before expanding, so a CANCEL that arrived earlier stops the
                    // request here and reports the template's id.
                    if (cancelRequested) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, template.getId());
                        return;
                    } else if (template != null) {
                        Resources resources = this.getResources();
                        if (resources != null) {
                            // Kept in the field rather than a local so onStartCommand and
                            // onDestroy can cancel it while build runs.
                            expander = new PlaylistExpander(template.getId(), template.getTitle());
                            if (expander != null) {
                                String[] files = resources.getStringArray(resIdFiles);
                                String[] titles = resources.getStringArray(resIdTitles);
                                String[] descriptions = resources.getStringArray(resIdDescriptions);
                                String[] trackTypes = resources.getStringArray(resIdTrackTypes);
                                // Template metadata goes onto the builder first, then the tracks
                                // from the resource arrays, and build returns the expanded
                                // playlist.
                                playlist = expander
                                        .setDefaultTrackType(template.getDefaultTrackType())
                                        .setAuthor(template.getAuthor())
                                        .setDescription(template.getDescription())
                                        .setImageUrl(template.getImageUrl())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Cancellation during build takes precedence over any playlist it returned.
                    if ((expander != null) && (expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        // EXPANDED is stored before the broadcast; if autoSave follows,
                        // savePlaylist moves the status on to SAVING and then SAVED or
                        // ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent i = new Intent();
                            i.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the template as currentPlaylist, so a
                            // later SAVE writes the expanded one.
                            currentPlaylist = playlist;
                            i.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(i);
                        }
                        if (autoSave) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no current playlist nothing is built, and the error carries neither a
                    // filename nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is stored here and again inside savePlaylist; a null current playlist or
                // a bad filename ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                playlist = getCurrentPlaylist();
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancel requests are handled in onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Cancellation requests need to be intercepted in this method,
                // otherwise they don't get actioned
                cancelRequested = true;
                // onStartCommand runs on the main thread while onHandleIntent may be busy on the
                // worker, so the flags are set here instead of waiting in the queue behind the
                // running request.
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf ends the service, and onDestroy then cancels anything still pending or
                // running.
                stopSelf();
            }
        }
        // The CANCEL intent is still passed on and queued; onHandleIntent ignores it when its turn
        // comes.
        return super.onStartCommand(intent, flags, startId);
    }

}
