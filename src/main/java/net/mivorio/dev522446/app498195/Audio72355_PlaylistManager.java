/*
 * Runs playlist loading, expanding and saving as queued requests on the single worker thread of an
 * IntentService, and reports each outcome by broadcast. onHandleIntent dispatches on the intent
 * action: load reads a PlaylistFile and checks its age, expand rebuilds the current playlist with
 * tracks from string-array resources through a PlaylistExpander, and save writes a playlist back
 * through a new PlaylistFile. The result lives in the static currentPlaylist, which expand and
 * save read and which other code can read or replace through the static accessors. Each phase
 * records its status with setStatus, which keeps it in a field and in private shared preferences
 * so the static helpers can query it from any ContextWrapper. Cancel requests are acted on in
 * onStartCommand on the main thread, which flags the running work to stop.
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

public class Audio72355_PlaylistManager extends IntentService {

    /**
     * Static, so it outlives one service instance; it is replaced only by a successful load or
     * expand or by setCurrentPlaylist, and it is the input of expand and save.
     */
    private static Playlist currentPlaylist = null;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Holds the file task of the latest load or save, assigned anew at the start of each;
     * onDestroy and onStartCommand reach it from the main thread while the worker thread uses it,
     * hence volatile.
     */
    private volatile PlaylistFile playlistStore;
    private volatile PlaylistExpander expander;
    /**
     * Set by a cancel request and never cleared in this class, so every later intent handled by
     * this instance sees it: a load still runs but reports CANCELLED_LOADING, and an expand stops
     * before building.
     */
    private volatile boolean cancelled;

    public Audio72355_PlaylistManager() {
        super("Audio72355_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store still pending or running is marked cancelled at teardown, except while the
        // status is SAVING, so a save in progress is not marked cancelled.
        if (playlistStore != null) {
            if (status != PlaylistStatus.SAVING && (playlistStore.isPending() || playlistStore.isRunning()))
                playlistStore.state = TaskState.CANCELLED;
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning())
                expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                // tell background thread to stop what it's doing
                if (playlistStore != null)
                    playlistStore.state = TaskState.CANCELLED;
                if (expander != null)
                    expander.cancel();
                // stop the service
                stopSelf();
            }
        }
        // Cancel intents are still handed on and queued; onHandleIntent does nothing with them.
        return super.onStartCommand(intent, i, j);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Recorded first so isLoadingOrExpanding reports true from the stored preference
                // for the whole read.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A maxAge of zero or less turns off the age check in loadPlaylist.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000L);  // 24 * 60 * 60 * 1000 = 1 day
                if ((filename != null) && !"".equals(filename)) {
                    final Playlist pl = loadPlaylist(filename, maxAge);
                    // loadPlaylist returns null when its store was cancelled, so cancellation is
                    // tested before the result; any of the three signals wins even over a playlist
                    // that was read successfully.
                    if (cancelled || (playlistStore != null && playlistStore.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (pl != null) {
                        if (pl != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored before sending so a receiver calling getCurrentPlaylist gets
                            // the new playlist; the broadcast itself carries only the filename.
                            currentPlaylist = pl;
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcast);
                        }
                    } else {
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here is whatever loadPlaylist left: STALE, NOT_FOUND,
                        // ERROR_LOADING, or still LOADING when the store was cancelled without
                        // an exception.
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcast);
                    }
                } else {
                    // A null or empty filename fails at once, without creating a PlaylistFile.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }

            }
            else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Snapshot of the shared playlist, so a setCurrentPlaylist during the build does
                // not change which playlist is expanded.
                final Playlist pl0 = currentPlaylist;
                final String playlistId = (pl0 != null) ? pl0.getId() : null;
                if (pl0 != null) {
                    // Each id names a string-array resource; a missing extra defaults to 0.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descrsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test, and savePlaylist then rejects it and
                    // reports ERROR_SAVING.
                    final boolean saveAfterExpand = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist pl1 = null;
                    // A cancel that arrived before this intent was handled stops the expand here,
                    // and the early return skips the result checks below.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pl0.getId());
                        return;
                    }
                    else {
                        Playlist playlist = pl0;
                        if (playlist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                // Kept in the field so onStartCommand and onDestroy can cancel it
                                // while the tracks are added.
                                expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                                if (expander != null) {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descrs = resources.getStringArray(descrsResId);
                                    String[] types = resources.getStringArray(trackTypesResId);
                                    // Copies the source playlist's metadata into the builder; pl0
                                    // stays the current playlist until this build succeeds and is
                                    // checked.
                                    pl1 = expander
                                            .setDescription(playlist.getDescription())
                                            .setImageUrl(playlist.getImageUrl())
                                            .setAuthor(playlist.getAuthor())
                                            .setDefaultTrackType(playlist.getDefaultTrackType())
                                            .addTracks(files, titles, descrs, types)
                                            .build();
                                }
                            }
                        }
                    }
                    // A cancelled expander is reported even when build returned a playlist, so a
                    // build that finished after a cancel is discarded rather than stored.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (pl1 != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (pl1 != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast, as in the load path, so receivers
                            // read the expanded playlist.
                            currentPlaylist = pl1;
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, pl1.getId());
                            sendBroadcast(broadcast);
                        }
                        // The save runs after the EXPANDED broadcast on the same worker thread, so
                        // the status moves from EXPANDED to SAVING and then SAVED or ERROR_SAVING.
                        if (saveAfterExpand)
                            savePlaylist(pl1, filename);
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else {
                    // Without a current playlist there is nothing to expand, so the error carries
                    // neither a filename nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // Set again inside savePlaylist for valid input; with no current playlist or no
                // filename it is overwritten by ERROR_SAVING straight away.
                setStatus(PlaylistStatus.SAVING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            }
            else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }

        }
    }

    /*
            Status
    */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Reads what setStatus last wrote, so callers without a service instance can follow progress;
     * with no stored value it returns UNKNOWN. The stored text must be a PlaylistStatus constant
     * name because valueOf throws otherwise, and setStatus only writes name().
     */
    static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE); // mode private = hides it from other apps
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            String statusStr = sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusStr);
        }
        return status;
    }

    private void setStatus(PlaylistStatus status) {
        // The field feeds broadcastError and onDestroy, so it has to be set before either of them
        // reads it.
        this.status = status;

        // also persist the status in the preferences
        SharedPreferences sharedPreferences = getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE); // mode private = hides it from other apps
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit writes synchronously, so a getStoredStatus right after sees the new value.
                editor.commit();
            }
        }
    }

    /*
            Load
    */

    private Playlist loadPlaylist(String filename, final long maxAge/*milliseconds*/) {
        Playlist pl = null;

        // A new PlaylistFile for each load, published in the field so a cancel can reach it while
        // it reads.
        playlistStore = new PlaylistFile();
        if (playlistStore != null) {
            try {
                // Taken before the read, so time spent reading the file does not count toward the
                // playlist's age.
                final long now = System.currentTimeMillis();

                // read from file
                playlistStore.load(this, filename);

                // if things went wrong: cancelled or failed
                if (playlistStore.isCancelled() || playlistStore.isFailed()) {
                    // A cancelled read sets no status here; the caller sees isCancelled and
                    // reports CANCELLED_LOADING.
                    if (playlistStore.isFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
                else {
                    // if too old, discard
                    long age = now - playlistStore.timestamp; // age in ms.
                    // Fresh when maxAge is zero or less, or when the age lies in 0..maxAge; a
                    // timestamp in the future gives a negative age and counts as stale. With the
                    // default maxAge of 86,400,000 and an age of 90,000,000 the status becomes
                    // STALE and null is returned.
                    if ((maxAge <= 0L) || ((age >= 0L) && (age <= maxAge))) {
                        pl = playlistStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException e) {
                // A missing file gets its own status so receivers can tell it from a read error.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }

    /*
            Expand
    */

    static boolean isExpanding(ContextWrapper contextWrapper) {
        // Goes through the stored preference rather than the field, so static callers need no
        // service instance.
        PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    /*
            Load
    */

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        // True only while a load or expand is under way; SAVING and every finished state give
        // false.
        PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /*
            Save
    */

    static void setCurrentPlaylist(Playlist playlist) {
        // Replaces the shared playlist with no status change or broadcast; the next save or expand
        // acts on it.
        currentPlaylist = playlist;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        // Same stored-status check, for the states in which the current playlist is being written
        // or replaced.
        PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * The parameter shadows the static field, and both the expand and save paths pass the playlist
     * explicitly. tryEnd starts true so that invalid input and an IOException both fall through to
     * the error report at the end.
     */
    private void savePlaylist(Playlist currentPlaylist, String filename) {
        boolean tryEnd = true;
        if (currentPlaylist != null && (filename != null) && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            // Assigned to the field so onDestroy can see it; while the status is SAVING it is not
            // marked cancelled.
            playlistStore = new PlaylistFile(currentPlaylist);
            if (playlistStore == null) {
                tryEnd = false;
            } else {
                try {
                    playlistStore.save(this, filename);
                    // Status is recorded before the broadcast, so a receiver querying
                    // getStoredStatus already sees SAVED.
                    setStatus(PlaylistStatus.SAVED);

                    Intent broadcast = new Intent();
                    broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcast);
                    tryEnd = false;

                } catch (IOException e) {
                    e.printStackTrace();
                    tryEnd = true;
                }
            }
        }

        if (tryEnd) {
            // filename may be null here, in which case broadcastError leaves that extra out.
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }


    /*
            Broadcast Error
    */

    private void broadcastError(String filename, String playlistId/*if saving, playlist might be unknown*/) {
        // broadcast at the end of a failed or cancelled load, expand or save
        Intent broadcast = new Intent();
        // The status extra is the field as set just before the call, so each caller sets its
        // failure status first.
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        // Only non-null identifiers are attached, so receivers have to check for each extra.
        if (filename != null)
            broadcast.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(broadcast);
    }


    /*
     *  preferences
     */
    private static final String PLAYLIST_MANAGER_PREFS = "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager";
    /**
     * These extra keys carry no class name, unlike the action and broadcast names below.
     */
    public final static String EXTRA_STATUS = "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS";
    public final static String EXTRA_PLAYLIST_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID";
    public final static String EXTRA_FILENAME = "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME";

    /*
     *  intent broadcasts
     */
    public final static String BROADCAST_ERROR = "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.ERROR";

    // load
    private final static String ACTION_LOAD = "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.action.LOAD";
    /**
     * Read as a long in milliseconds; zero or less turns off the staleness check.
     */
    private final static String EXTRA_MAX_AGE_MILLISECS = "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Loaded carries the filename; not loaded carries the status and the filename.
     */
    private final static String BROADCAST_PLAYLIST_LOADED = "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private final static String BROADCAST_PLAYLIST_NOT_LOADED = "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    // expand
    private final static String ACTION_EXPAND = "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.action.EXPAND";
    /**
     * Each of these is read as an int id of a string-array resource.
     */
    private final static String EXTRA_FILES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID";
    private final static String EXTRA_TITLES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID";
    private final static String EXTRA_DESCRIPTIONS_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private final static String EXTRA_TRACK_TYPES_RES_ID = "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private final static String EXTRA_SAVE_AFTER_EXPANDING = "net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Carries only the expanded playlist's id.
     */
    private final static String BROADCAST_PLAYLIST_EXPANDED  = "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    // save
    private final static String ACTION_SAVE = "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.action.SAVE";
    /**
     * Carries the filename that was written.
     */
    private final static String BROADCAST_PLAYLIST_SAVED = "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.broadcast.PLAYLIST_SAVED";

    // cancel
    private final static String ACTION_CANCEL = "net.mivorio.dev522446.app498195.Audio72355.PlaylistManager.action.CANCEL";
}
