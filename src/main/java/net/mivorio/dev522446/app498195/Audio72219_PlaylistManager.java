/*
 * Loads, expands and saves one playlist on the IntentService worker thread, handling one LOAD,
 * EXPAND or SAVE intent per onHandleIntent call and reporting each outcome as a broadcast. The
 * shared state is the static currentPlaylist: LOAD sets it from a file, EXPAND reads it and
 * replaces it with a playlist built from string-array resources, and SAVE writes it out, so EXPAND
 * and SAVE need a prior LOAD or setCurrentPlaylist. Every step records a PlaylistStatus both in a
 * field and in private SharedPreferences, which the static checks read from any context. CANCEL is
 * handled on the main thread in onStartCommand and marks the running file or expander cancelled.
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

public class Audio72219_PlaylistManager extends IntentService {
    /**
     * The volatile fields are written on the main thread by onStartCommand and onDestroy and read
     * on the worker, so each side sees the other's latest value.
     */
    private volatile PlaylistFile playlistFile;
    private volatile PlaylistExpander expander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by CANCEL and never cleared, so it holds for the rest of this service instance.
     */
    private volatile boolean cancelled;
    /**
     * Static, so it outlives any one service instance and is read and written through the static
     * accessors.
     */
    private static Playlist currentPlaylist;

    public Audio72219_PlaylistManager() {
        super("Audio72219_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns a playlist only when the file loads without being cancelled or failing and is fresh;
     * otherwise null, with the reason left in status. A cancelled load sets no status here, so it
     * stays LOADING until the caller records CANCELLED_LOADING.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        playlistFile = new PlaylistFile();
        if (null != playlistFile) {
            try {
                // Taken before loading, so the time spent reading does not count toward the file's
                // age.
                final long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    final long age = now - playlistFile.timestamp;
                    // A maxAgeMillis of 0 or less turns the age check off, and a timestamp in the
                    // future counts as stale. Example with the one-day default of 86400000: a file
                    // saved 25 hours ago has an age of 90000000, so it is STALE and no playlist is
                    // returned.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
                        setStatus(PlaylistStatus.STALE);
                    else {
                        playlist = playlistFile.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (playlistFile.isFailed())
                    setStatus(PlaylistStatus.ERROR_LOADING);
            } catch (final FileNotFoundException ex) {
                // A missing file is NOT_FOUND; any other I/O error below is ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    static PlaylistStatus getStoredStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus status1 = PlaylistStatus.UNKNOWN;
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager",
                                                     Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS"))
            status1 = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return status1;
    }

    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The ERROR broadcast always carries the status at the time of sending; the filename and
        // playlist id are added only when non-null.
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
        if (null != filename) intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
        if (null != playlistId) intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(intent);
    }

    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    private void savePlaylist(final Playlist playlist, final String filename) {
        // A null playlist or a null or empty filename skips the save and falls through to
        // ERROR_SAVING.
        if (null != playlist && null != filename && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistFile(playlist);
            if (null == playlistFile) {
                return;
            }
            try {
                playlistFile.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                final Intent intent = new Intent();
                intent.setAction("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(intent);
                // Returns so that the error path below runs only for a skipped or failed save.
                return;
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Keeps the field and the stored copy in step; commit writes synchronously, so the static
     * checks see the new status once this returns.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        final SharedPreferences sharedPreferences = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager", Context.MODE_PRIVATE);
        if (null != sharedPreferences) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (null != editor) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * These checks read the stored status rather than the field, so they work from any context
     * without a reference to the service.
     */
    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return getStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A running save is left to finish while a pending or running load is cancelled.
        if (status != PlaylistStatus.SAVING && null != playlistFile && (playlistFile.isPending() || playlistFile.isRunning()))
            playlistFile.state = TaskState.CANCELLED;
        if (null != expander && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                // Without the extra, a file older than one day is treated as stale.
                final long maxAgeMillis = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (null == filename || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation wins over a result: a loaded playlist is dropped and
                    // CANCELLED_LOADING reported.
                    if (cancelled || (null != playlistFile && playlistFile.isCancelled()) || (null != expander && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (null != playlist) {
                        if (null != playlist) {
                            final Intent intent1 = new Intent();
                            intent1.setAction("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is set before the broadcast so receivers can read it
                            // through getCurrentPlaylist.
                            currentPlaylist = playlist;
                            intent1.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(intent1);
                        }
                    } else {
                        final Intent intent1 = new Intent();
                        intent1.setAction("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        intent1.addCategory(Intent.CATEGORY_DEFAULT);
                        // NOT_LOADED carries the status loadPlaylist left, such as STALE,
                        // NOT_FOUND or ERROR_LOADING, so receivers can tell why.
                        intent1.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
                        intent1.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(intent1);
                    }
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist expandedPlaylist = null;
                final Playlist playlist = currentPlaylist;
                if (null == playlist) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    final String playlistId = playlist.getId();
                    // All four extras must name string-array resources; with the default 0,
                    // getStringArray throws Resources.NotFoundException.
                    final int filesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                    // A null filename passes the empty-string test, so with the flag set saveAfter
                    // is true and savePlaylist then reports ERROR_SAVING; an empty filename turns
                    // the save off.
                    final boolean saveAfter = !"".equals(filename)
                            && intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    // A cancel seen before building returns without expanding anything.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    } else if (null != playlist) {
                        final Resources resources = getResources();
                        if (null != resources) {
                            expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (null != expander) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The expanded playlist keeps the id, title, description, image,
                                // author and default track type of the current one and takes its
                                // tracks from the four arrays.
                                expandedPlaylist = expander.setDescription(playlist.getDescription()).setImageUrl(playlist.getImageUrl()).setAuthor(playlist.getAuthor())
                                        .setDefaultTrackType(playlist.getDefaultTrackType()).addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // A cancel during the build wins over a built playlist, which is then dropped.
                    if (null != expander && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (null != expandedPlaylist) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (null != expandedPlaylist) {
                            final Intent intent1 = new Intent();
                            intent1.setAction("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast, so receivers read the expanded
                            // playlist.
                            currentPlaylist = expandedPlaylist;
                            intent1.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(intent1);
                        }
                        // The save runs after the EXPANDED broadcast, so receivers get it before
                        // SAVED or the save error.
                        if (saveAfter) savePlaylist(expandedPlaylist, filename);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // A null currentPlaylist or missing filename ends in ERROR_SAVING and an error
                // broadcast.
                savePlaylist(currentPlaylist, intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"));
            }
        }
    }

    /** CANCEL is acted on here, on the main thread, while the worker may be busy. */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // This runs on the main thread before the intent is queued, so a cancel reaches a load or
        // expansion in progress on the worker. stopSelf leads to onDestroy, which cancels the same
        // tasks again; the CANCEL intent is still passed to super, and onHandleIntent has no
        // branch for it.
        if (null != intent && "net.mivorio.dev522446.app498195.Audio72219.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (null != playlistFile) playlistFile.state = TaskState.CANCELLED;
            if (null != expander) expander.cancel();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
