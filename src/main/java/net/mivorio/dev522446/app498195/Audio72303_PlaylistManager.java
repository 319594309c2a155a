/*
 * Manages one playlist in the background: it loads it from a file, builds a longer track list from
 * it, saves it, and announces each outcome to the rest of the app by broadcast. Each LOAD, EXPAND
 * and SAVE intent runs in onHandleIntent on the service's worker thread. The results meet in the
 * static currentPlaylist: LOAD fills it, EXPAND reads and replaces it, and SAVE writes it out.
 * Each step is recorded through setStatus in both a field and private SharedPreferences, so other
 * components can poll it with the static is… helpers. A CANCEL intent is handled at once in
 * onStartCommand and sets flags that the worker checks between steps.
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
 * IntentService queues intents and handles them one at a time, so a LOAD, EXPAND or SAVE never
 * overlaps another handled by the same instance.
 */
public class Audio72303_PlaylistManager extends IntentService {
    /**
     * Written by the worker thread and read from the main thread in onStartCommand and onDestroy,
     * so it is volatile; it holds whichever load or save ran last.
     */
    private volatile PlaylistFile playlistFile;
    private volatile PlaylistExpander expander;
    /**
     * Mirror of the value last passed to setStatus; broadcastError and the PLAYLIST_NOT_LOADED
     * broadcast read its name, so it must be set before they run.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set on the main thread by a CANCEL intent and checked by the worker thread after a load and
     * before an expansion; nothing resets it to false.
     */
    private volatile boolean cancelled;
    /**
     * Static, so it is shared by every instance and outlives the service; LOAD and EXPAND replace
     * it only on success.
     */
    private static Playlist currentPlaylist;

    public Audio72303_PlaylistManager() {
        super("Audio72303_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the parsed playlist only when the file loads, is neither cancelled nor failed, and
     * is young enough; otherwise it returns null and leaves the reason in status (STALE, NOT_FOUND
     * or ERROR_LOADING).
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        playlistFile = new PlaylistFile();
        if (null != playlistFile) {
            try {
                // Taken before load(), so the time spent reading the file does not count toward
                // the playlist's age.
                final long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    final long age = now - playlistFile.timestamp;
                    // With the default 86,400,000 ms limit, a timestamp written 25 hours earlier
                    // gives age 90,000,000, which is over the limit, so the result is STALE. A
                    // timestamp in the future gives a negative age and is also STALE. A limit of 0
                    // or less turns the check off.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
                        setStatus(PlaylistStatus.STALE);
                    else {
                        playlist = playlistFile.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (playlistFile.isFailed())
                    setStatus(PlaylistStatus.ERROR_LOADING);
            } catch (final FileNotFoundException ex) {
                // This catch must come before the IOException catch because FileNotFoundException
                // is a subclass of IOException; a missing file is reported as NOT_FOUND rather
                // than as a general load error.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the status that setStatus stored, so any component with a ContextWrapper can query it
     * without binding to the service. It returns UNKNOWN when nothing has been stored yet. A
     * stored name that matches no PlaylistStatus constant makes valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus getStoredStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus status1 = PlaylistStatus.UNKNOWN;
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager",
                                                     Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS"))
            status1 = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return status1;
    }

    /**
     * Sends the ERROR broadcast with the current status name, plus the filename and playlist id
     * when they are non-null; callers call setStatus first so that receivers see the reason.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
        if (null != filename) intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
        if (null != playlistId) intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(intent);
    }

    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, or a filename that is null or empty, skips the write and ends in
     * ERROR_SAVING, the same as an IOException. On success it sends PLAYLIST_SAVED and returns
     * early so that the error path below does not run.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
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
                intent.setAction("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(intent);
                return;
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
        }
        // Reached when the guard fails or the save throws an IOException.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Uses commit(), which writes synchronously, so the stored status is already in place when the
     * broadcast that follows is sent and a receiver calling getStoredStatus reads the new value.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        final SharedPreferences sharedPreferences = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager", Context.MODE_PRIVATE);
        if (null != sharedPreferences) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (null != editor) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return getStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * Each of these helpers reads SharedPreferences again on every call, so they reflect the last
     * status committed by any instance.
     */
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
        // Leave a save in progress alone; cancel a pending or running load.
        if (status != PlaylistStatus.SAVING && null != playlistFile && (playlistFile.isPending() || playlistFile.isRunning()))
            playlistFile.state = TaskState.CANCELLED;
        // The expander is cancelled whatever the status, unlike the file, which is left alone
        // during SAVING.
        if (null != expander && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        // Interrupt any threads before calling super.onDestroy()
        super.onDestroy();
    }

    /**
     * Sets the starting status for the action first, so that pollers see LOADING, EXPANDING or
     * SAVING while the work runs. Any intent with a different action does nothing here.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                // The default age limit is 86,400,000 ms, which is 24 hours.
                final long maxAgeMillis = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (null == filename || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation takes precedence: even a playlist that loaded is discarded, and
                    // CANCELLED_LOADING is reported instead.
                    if (cancelled || (null != playlistFile && playlistFile.isCancelled()) || (null != expander && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (null != playlist) {
                        if (null != playlist) {
                            final Intent intent1 = new Intent();
                            intent1.setAction("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is set before the broadcast is sent, so a receiver
                            // can read it through getCurrentPlaylist as soon as PLAYLIST_LOADED
                            // arrives.
                            currentPlaylist = playlist;
                            intent1.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(intent1);
                        }
                    } else {
                        // Carries the status that loadPlaylist set (for example STALE or
                        // NOT_FOUND), so receivers can tell why no playlist was produced.
                        final Intent intent1 = new Intent();
                        intent1.setAction("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        intent1.addCategory(Intent.CATEGORY_DEFAULT);
                        intent1.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
                        intent1.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(intent1);
                    }
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist expandedPlaylist = null;
                // Takes a local snapshot of the shared static, so a later setCurrentPlaylist call
                // does not change which playlist this expansion works from.
                final Playlist playlist = currentPlaylist;
                if (null == playlist) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    final String playlistId = playlist.getId();
                    // These are resource ids of four string arrays, passed in the intent; any that
                    // is absent defaults to 0.
                    final int filesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                    // If FILENAME is absent it is null, which is not "", so saveAfter can still be
                    // true; savePlaylist then rejects the null name and reports ERROR_SAVING.
                    final boolean saveAfter = !"".equals(filename)
                            && intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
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
                                // Copies the description, image URL, author and default track type
                                // from the current playlist, adds tracks from the four parallel
                                // resource arrays, and builds a new playlist with the same id and
                                // title.
                                expandedPlaylist = expander.setDescription(playlist.getDescription()).setImageUrl(playlist.getImageUrl()).setAuthor(playlist.getAuthor())
                                        .setDefaultTrackType(playlist.getDefaultTrackType()).addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Checked after building because a CANCEL can reach expander.cancel() while
                    // the build runs; a cancelled expansion is reported even if build returned a
                    // playlist.
                    if (null != expander && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (null != expandedPlaylist) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (null != expandedPlaylist) {
                            final Intent intent1 = new Intent();
                            intent1.setAction("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the shared one before
                            // PLAYLIST_EXPANDED is sent, and before any save, which writes this
                            // same object.
                            currentPlaylist = expandedPlaylist;
                            intent1.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(intent1);
                        }
                        // Runs after the EXPANDED broadcast, so receivers are told of a successful
                        // expansion even when the save that follows fails.
                        if (saveAfter) savePlaylist(expandedPlaylist, filename);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.action.SAVE".equals(action)) {
                // savePlaylist sets SAVING again when its inputs are valid; setting it here also
                // covers the case where it rejects them straight away.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"));
            } else if ("net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.action.CANCEL".equals(action)) {
                // Do nothing. This is handled in onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Runs on the main thread as soon as the intent arrives, not after the queued work, so it
        // can flag a load or expansion that is already running. The CANCEL intent is still passed
        // to super and queued, where onHandleIntent ignores it.
        if (null != intent && "net.mivorio.dev522446.app498195.Audio72303.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (null != playlistFile) playlistFile.state = TaskState.CANCELLED;
            if (null != expander) expander.cancel();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
