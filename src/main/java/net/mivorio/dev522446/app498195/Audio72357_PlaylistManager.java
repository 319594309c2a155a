/*
 * Runs playlist load, save and expand jobs on the IntentService worker thread and reports each
 * outcome as a broadcast whose action names the result. The active playlist lives in a static
 * field shared by every instance: a successful LOAD or EXPAND replaces it, and SAVE and EXPAND
 * read it, so those two need a prior LOAD or setCurrentPlaylist. Each status change goes both to a
 * field, which broadcasts read, and to private SharedPreferences, which other components poll
 * through the static status checks. A CANCEL intent is acted on in onStartCommand on the main
 * thread by flagging the running store or expander, and the worker checks those flags after each
 * job.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio72357_PlaylistManager extends IntentService {

    /**
     * Preferences file used here only for the status entry; its name differs per manager class, so
     * each manager keeps its own stored status.
     */
    private static final String PREFS_KEY =
        "net.mivorio.dev522446.app498195.Audio72357.PlaylistManager";

    private static final String PREFS_STATUS =
        "STATUS";

    static final String ACTION_LOAD =
        "net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.action.LOAD";

    /**
     * Unlike the action and broadcast names, the extra keys carry no class number, so they are the
     * same strings as in Audio72358_PlaylistManager; receivers tell the two managers apart by
     * action.
     */
    static final String EXTRA_FILENAME =
        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME";

    static final String EXTRA_MAX_AGE_MILLISECS =
        "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS";

    static final String BROADCAST_PLAYLIST_LOADED =
        "net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_LOADED";

    static final String BROADCAST_PLAYLIST_NOT_LOADED =
        "net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    static final String BROADCAST_ERROR =
        "net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.ERROR";

    static final String ACTION_SAVE =
        "net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.action.SAVE";

    static final String BROADCAST_PLAYLIST_SAVED =
        "net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_SAVED";


    static final String ACTION_EXPAND =
        "net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.action.EXPAND";

    static final String EXTRA_FILES_RES_ID =
        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID";

    static final String EXTRA_TITLES_RES_ID =
        "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID";

    static final String EXTRA_DESCRIPTIONS_RES_ID =
        "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    static final String EXTRA_TRACK_TYPES_RES_ID =
        "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    static final String EXTRA_SAVE_AFTER_EXPANDING =
        "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    static final String EXTRA_STATUS =
        "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS";

    static final String ACTION_CANCEL =
        "net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.action.CANCEL";

    static final String BROADCAST_PLAYLIST_EXPANDED =
        "net.mivorio.dev522446.app498195.Audio72357.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    static final String EXTRA_PLAYLIST_ID =
        "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Static, so it outlives each service instance and is shared with callers through
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    /**
     * Set by onStartCommand on the main thread and read on the worker thread. Once set it is not
     * cleared, so every later LOAD or EXPAND handled by this instance ends as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * In-memory copy of the last value passed to setStatus; broadcasts read this, other components
     * read the persisted copy.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The job objects live in fields so onStartCommand and onDestroy can reach them from the main
     * thread to cancel.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistFile store;

    public Audio72357_PlaylistManager() {
        super("Audio72357_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns UNKNOWN until setStatus has stored something. The stored value stays after the
     * service stops, so after a finished save it still reads SAVED until the next change.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        SharedPreferences sp = null;
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        sp = context.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains(PREFS_STATUS)) {
                // valueOf needs an exact enum name, which holds because setStatus stores
                // status.name().
                status = PlaylistStatus.valueOf(sp.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStoredStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Any value left stored from an earlier run counts here too, since nothing resets the status
     * when the service starts.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Lets callers supply the playlist that EXPAND and SAVE work on without a LOAD.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        Audio72357_PlaylistManager.currentPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While SAVING the store is not marked cancelled; otherwise a pending or running load is
        // flagged through its state field.
        if (store != null && status != PlaylistStatus.SAVING) {
            if (store.isPending() || store.isRunning()) {
                store.state = TaskState.CANCELLED;
            }
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * The status extra is always set and tells receivers which job failed and why; filename and
     * playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * Returns null for a stale, missing, failed or cancelled file. The status tells these cases
     * apart, except that after a cancel it is left at LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;

        // A new PlaylistFile per load replaces any earlier store, so a cancel or onDestroy acts on
        // this load.
        store = new PlaylistFile();
        if (store != null) {
            try {
                // Taken before reading, so a slow read does not add to the age.
                long loadTimeMillis = System.currentTimeMillis();
                store.load(this, filename);
                if (store.isCancelled() || store.isFailed()) {
                    playlist = null;
                    if (store.isFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                } else {
                    // Example: maxAgeMillis 86,400,000 and a timestamp 90,000,000 ms before
                    // loadTimeMillis gives age 90,000,000, over the limit, so STALE and null.
                    long ageMillis = loadTimeMillis - store.timestamp;
                    if (maxAgeMillis > 0) {
                        // A negative age means the stored timestamp is later than now; it counts
                        // as stale.
                        if (ageMillis < 0 || ageMillis > maxAgeMillis) {
                            setStatus(PlaylistStatus.STALE);
                        } else {
                            playlist = store.toPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);
                        }

                    } else {
                        // A maxAgeMillis of zero or less turns the age check off, so any file read
                        // is FRESH.
                        playlist = store.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }

                }
            } catch (FileNotFoundException fnf) {
                // FileNotFoundException is a subclass of IOException, so it is caught first to
                // give NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }

        }

        return playlist;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            // no intent so can't set error broadcast details!
        } else {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Stored before validation so isLoadingOrExpanding is true for the whole job.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // 86400 * 1000 = 86,400,000 fits in int before widening to long; used only when
                // the extra is absent.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400 * 1000);   // 1 day
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // The cancel check comes first, so a CANCEL during the load wins even if a
                    // playlist was read, replacing whatever status loadPlaylist set.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Only a loaded playlist replaces the shared one; stale, missing or
                            // failed loads leave the previous one in place.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Status here is STALE, NOT_FOUND or ERROR_LOADING, or LOADING after a
                        // cancelled store.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null current playlist or a missing filename ends in ERROR_SAVING inside
                // savePlaylist.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist tracks = getCurrentPlaylist();
                if (tracks == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    String playlistId = tracks.getId();
                    // Each resource id defaults to 0 when its extra is absent.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;
                    // Only the empty string disables the save flag. A null filename lets the flag
                    // through, and savePlaylist then reports ERROR_SAVING after the EXPANDED
                    // broadcast.
                    if (!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    Playlist expandedPlaylist = null;
                    // A cancel that arrived before this point skips building entirely.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, tracks.getId());
                        return;
                    } else {
                        if (tracks != null) {
                            Resources res = getResources();
                            if (res != null) {
                                // A fresh expander replaces the field so a cancel reaches this
                                // build; it starts from the current playlist's id and title and
                                // copies its other metadata below.
                                expander = new PlaylistExpander(tracks.getId(), tracks.getTitle());
                                if (expander != null) {
                                    String[] files = res.getStringArray(filesResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] descriptions = res.getStringArray(descriptionsResId);
                                    String[] trackTypes = res.getStringArray(trackTypesResId);
                                    expandedPlaylist = expander
                                            .setAuthor(tracks.getAuthor())
                                            .setDescription(tracks.getDescription())
                                            .setImageUrl(tracks.getImageUrl())
                                            .setDefaultTrackType(tracks.getDefaultTrackType())
                                            .addTracks(files, titles, descriptions, trackTypes)
                                            .build();
                                }
                            }
                        }
                    }
                    // Checked after build, so a cancel during expansion gives CANCELLED_EXPANDING
                    // even if build returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before sending, so receivers that call getCurrentPlaylist
                            // see the expanded playlist.
                            currentPlaylist = expandedPlaylist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // Runs after the EXPANDED broadcast, so receivers get that first and then
                        // SAVED or an error.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Every route except a successful save falls through to ERROR_SAVING: null playlist, null or
     * empty filename, or an IOException.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            // Needed when EXPAND calls this with status EXPANDED; SAVING also keeps onDestroy from
            // cancelling this store.
            setStatus(PlaylistStatus.SAVING);
            store = new PlaylistFile(playlist);
            if (store == null) {
                return;
            }
            try {
                store.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(broadcastIntent);
                return;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The field is written first so broadcasts read the new value. commit() writes synchronously,
     * so getStoredStatus sees it as soon as this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sp = null;
        sp = getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(PREFS_STATUS, status.name());
                editor.commit();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // This runs on the main thread before the intent is queued, so a cancel reaches the
            // job now running instead of waiting behind it.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (store != null) {
                    // The worker sees this through isCancelled once load returns.
                    store.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // CANCEL is still queued like any intent; onHandleIntent does nothing for it.
        return super.onStartCommand(intent, flags, startId);
    }
}
