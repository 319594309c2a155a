/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * keeping the working playlist in a static field that other classes read and replace through the
 * package-level accessors. Each step records a PlaylistStatus both in a field and in private
 * shared preferences, so the static status helpers can report progress from any context without
 * binding to the service. Outcomes go out as default-category broadcasts: PLAYLIST_LOADED,
 * PLAYLIST_EXPANDED or PLAYLIST_SAVED on success, PLAYLIST_NOT_LOADED or ERROR carrying the status
 * name otherwise. EXPAND works on whatever playlist a previous LOAD or setCurrentPlaylist left in
 * place, and can chain a save. A CANCEL intent is acted on at once on the main thread by setting a
 * flag and cancelling the running file or expander task.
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

public class Audio72367_PlaylistManager extends IntentService {

    /**
     * Static, so the playlist outlives each service instance; it stays null until a LOAD or EXPAND
     * succeeds or setCurrentPlaylist is called.
     */
    private static Playlist currentPlaylist = null;
    /**
     * The latest status set by setStatus; error and not-loaded broadcasts report its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The store, the expander and the cancel flag are volatile because onStartCommand and
     * onDestroy run on the main thread while onHandleIntent uses them on the worker thread.
     */
    private volatile PlaylistFile store;
    private volatile PlaylistExpander expander;
    private volatile boolean cancelled;

    public Audio72367_PlaylistManager() {
        // Used to name the worker thread, important only for debugging.
        super("Audio72367_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns a playlist only when the file loads and is fresh enough; in every other case it
     * returns null and leaves the reason in status. If the load is cancelled without failing, no
     * status is set here, so the caller's LOADING remains.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist nascentPlaylist = null;
        store = new PlaylistFile();
        if (store == null) return nascentPlaylist;
        try {
            // Open the file.
            long startMilliSecs = System.currentTimeMillis();
            store.load(this, filename);
            if (!store.isCancelled() && !store.isFailed()) {
                // Age of the stored data when the load began. With maxAge 86400000 and a timestamp
                // 90000000 ms before the start, the age exceeds the limit and the result is STALE;
                // a timestamp in the future gives a negative age, which is also STALE.
                long millisecsLapsedSinceStart = startMilliSecs - store.timestamp;
                // A maxAge of zero or less turns the age check off, so any successfully loaded
                // file counts as fresh.
                if (maxAgeMillisecs > 0 && (millisecsLapsedSinceStart < 0 || millisecsLapsedSinceStart > maxAgeMillisecs)) {
                    setStatus(PlaylistStatus.STALE);
                } else {
                    nascentPlaylist = store.toPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                }
            } else if (store.isFailed()) {
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        } catch (FileNotFoundException fnfx) {
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException ioex) {
            ioex.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return nascentPlaylist;
    }

    /**
     * Reads the status persisted by setStatus, giving UNKNOWN when nothing has been stored yet. A
     * stored name that matches no constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPref = context.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager"
                , Context.MODE_PRIVATE);
        if (sharedPref != null && sharedPref.contains("STATUS")) {
            String statusName = sharedPref.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    /**
     * The filename and playlist id extras are added only when non-null, so receivers must allow
     * for either being absent.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null) intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(intent);
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, or a null or empty filename, is reported as ERROR_SAVING without touching
     * the file. On success a PLAYLIST_SAVED broadcast carries the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        store = new PlaylistFile(playlist);
        if (store == null) return;
        try {
            store.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            Intent intent = new Intent();
            intent.setAction("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(intent);
        } catch (IOException ioex) {
            ioex.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * commit writes synchronously, so by the time this returns the static helpers that call
     * getStoredStatus already see the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sharedPref = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager"
                , Context.MODE_PRIVATE);
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * These helpers read only the persisted status, so they work without a running service
     * instance.
     */
    static boolean isExpanding(ContextWrapper context) {
        return getStoredStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus aStatus = getStoredStatus(context);
        return aStatus == PlaylistStatus.LOADING || aStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus aStatus = getStoredStatus(context);
        return aStatus == PlaylistStatus.SAVING || aStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A task still pending or running is marked cancelled, except when saving, so a save under
        // way is not cut short when the service stops.
        if (status != PlaylistStatus.SAVING && store != null
                && (store.isPending() || store.isRunning())) {
            store.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread as each intent arrives, before it is queued for the worker. CANCEL
     * must be handled here, because in onHandleIntent it would wait behind the very work it is
     * meant to stop.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager.action.CANCEL".equals(action)) {
                // The flag is checked by the LOAD and EXPAND branches once their work returns, and
                // it is never cleared on this instance.
                cancelled = true;
                if (store != null) store.state = TaskState.CANCELLED;
                if (expander != null) expander.cancel();
                stopSelf();
            }
        }
        // Every intent, CANCEL included, is still passed to the superclass, which queues it for
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Called on the single worker thread, one queued intent at a time, so LOAD, EXPAND and
        // SAVE never overlap within one instance.
        if (intent == null) return;
        final String action = intent.getAction();
        if ("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager.action.LOAD".equals(action)) {
            String filename;
            long maxAgeMillisecs;
            setStatus(PlaylistStatus.LOADING);
            filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
            maxAgeMillisecs = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS"
                    , 86400000L);
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }
            Playlist aPlaylist = loadPlaylist(filename, maxAgeMillisecs);
            // Cancellation is checked after the load returns and takes precedence, so even a
            // playlist that loaded is dropped and currentPlaylist keeps its old value.
            if (cancelled || (store != null && store.isCancelled())
                    || (expander != null && expander.isCancelled())) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }
            if (aPlaylist != null) {
                if (aPlaylist != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    currentPlaylist = aPlaylist;
                    broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcastIntent);
                }
            } else {
                // Report that the playlist could not be loaded.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The status sent here is whatever loadPlaylist left, such as STALE, NOT_FOUND or
                // ERROR_LOADING.
                broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
                broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcastIntent);
            }
        } else if ("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager.action.EXPAND".equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            // EXPAND needs a playlist already in place; with none, it goes straight to
            // ERROR_EXPANDING with no id.
            Playlist aPlaylist = currentPlaylist;
            Playlist expandedPlaylist = null;
            String filename = null;
            boolean saveAfterExpanding = false;
            int filesResId = 0, titlesResId = 0, descriptionsResId = 0, trackTypesResId = 0;
            if (aPlaylist != null) {
                String playlistId = aPlaylist.getId();
                Resources resources = null;
                filesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
                titlesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
                descriptionsResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                trackTypesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                // A missing filename passes the empty check, so a save can still be attempted, and
                // savePlaylist then reports ERROR_SAVING.
                saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, aPlaylist.getId());
                    return;
                } else if (aPlaylist != null && (resources = getResources()) != null) {
                    // The expanded playlist keeps the id, title, description, author, image URL
                    // and default track type of the current one, and adds tracks built from the
                    // four string-array resources named by the intent's ids.
                    expander = new PlaylistExpander(aPlaylist.getId(), aPlaylist.getTitle());
                    if (expander != null) {
                        String[] filesArray = resources.getStringArray(filesResId);
                        String[] titlesArray = resources.getStringArray(titlesResId);
                        String[] descriptionsArray = resources.getStringArray(descriptionsResId);
                        String[] trackTypesArray = resources.getStringArray(trackTypesResId);
                        expandedPlaylist = expander.setDescription(aPlaylist.getDescription())
                                .setAuthor(aPlaylist.getAuthor())
                                .setImageUrl(aPlaylist.getImageUrl())
                                .setDefaultTrackType(aPlaylist.getDefaultTrackType())
                                .addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray)
                                .build();
                    }
                }
                // A cancelled expander wins over any result it built, so currentPlaylist is not
                // replaced and nothing is saved.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    if (expandedPlaylist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The expanded playlist replaces the static one before the broadcast goes
                        // out, so receivers that call getCurrentPlaylist see the new version.
                        currentPlaylist = expandedPlaylist;
                        broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                        sendBroadcast(broadcastIntent);
                    }
                    // The save runs on this same worker thread, after the expanded broadcast has
                    // been sent; the status moves from EXPANDED to SAVING and then SAVED or
                    // ERROR_SAVING.
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            }
        } else if ("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager.action.SAVE".equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
            // Saves whatever playlist is current when this intent reaches the worker, including
            // one left by an earlier EXPAND in the queue.
            savePlaylist(currentPlaylist, filename);
        } else if ("net.mivorio.dev522446.app498195.Audio72367.PlaylistManager.action.CANCEL".equals(action)) {
            // Cancellation is handled in onStartCommand.
        }
    }
}
