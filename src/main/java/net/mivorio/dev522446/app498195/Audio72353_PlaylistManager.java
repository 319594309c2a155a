/*
 * Runs playlist LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread
 * and reports each outcome as a broadcast. It also records the latest PlaylistStatus in a private
 * SharedPreferences file, which other components poll through the static helpers. A successful
 * load or expand replaces the static currentPlaylist, which later EXPAND and SAVE requests read,
 * so one of those or setCurrentPlaylist must come first. CANCEL is caught in onStartCommand on the
 * main thread. There it sets the volatile cancelled flag, cancels any live PlaylistFile or
 * PlaylistExpander and stops the service, and onHandleIntent checks those flags after each task.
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
 * As an IntentService, queued intents are handled serially by onHandleIntent on one background
 * thread, while onStartCommand and onDestroy run on the main thread.
 */
public class Audio72353_PlaylistManager extends IntentService
{
    // ---------------------------------- VARS ----------------------------------------------------

    private volatile PlaylistFile playlistFile;
    /**
     * These two fields hold the task of the request in progress, the file task and the expander.
     * Keeping them in fields lets the main-thread cancel path and onDestroy reach them while the
     * worker runs them, which is why they are volatile.
     */
    private volatile PlaylistExpander playlistExpander;
    /**
     * Only a CANCEL in onStartCommand sets this, and nothing here clears it. Once it is true, each
     * later LOAD with a filename ends as CANCELLED_LOADING for this service instance.
     */
    private volatile boolean cancelled;
    /**
     * Holds the last value passed to updateStatus. onDestroy reads it, and the broadcasts copy its
     * name into the STATUS extra.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /** Static so that other components can reach it through the static accessors */
    private static Playlist currentPlaylist;

    // ---------------------------------- STATIC METHODS ------------------------------------------

    // Reads the last status stored in the preferences
    static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper) {
        // Falls back to UNKNOWN when the preferences or the STATUS key are missing, for example
        // before updateStatus has ever run. updateStatus writes the value with name(), the form
        // valueOf parses.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // This preferences name must match the one in updateStatus, or readers would only ever get
        // UNKNOWN.
        SharedPreferences settings = contextWrapper.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager", MODE_PRIVATE);
        if (settings != null && settings.contains("STATUS")) {
            status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * These helpers answer from the stored status rather than a service instance, so callers need
     * only a context. For example, a stored EXPANDING makes all three helpers return true.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = getStoredStatus(contextWrapper);
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = getStoredStatus(contextWrapper);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * Lets other components set the playlist that the next EXPAND or SAVE request works from.
     */
    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audio72353_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    // ---------------------------------- CONSTRUCTORS --------------------------------------------

    public Audio72353_PlaylistManager() {
        // The name is given to the IntentService worker thread.
        super("Audio72353_PlaylistManager");
    }

    // ---------------------------------- LIFECYCLE CALLBACKS -------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // On shutdown a pending or running file task is marked cancelled, except while status is
        // SAVING, so a write under way is not flagged as cancelled.
        if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = TaskState.CANCELLED;
        }
        // A pending or running expander is cancelled whatever the status.
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    // ---------------------------------- METHODS -------------------------------------------------

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            // The code dispatches on the action string. An unknown action changes no status and
            // sends no broadcast.
            final String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager.action.LOAD".equals(action))
            {
                // LOADING is stored first, so isLoadingOrExpanding reports true for the whole
                // load.
                updateStatus(PlaylistStatus.LOADING);
                // The filename named in the request
                String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                // The MaxAge included with the request
                long maxAgeMillis = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 1000*60*60*24); // 1000*60*60*24 = 86,400,000 msecs = 1 day
                // A null or empty filename skips loading and goes straight to ERROR_LOADING. Its
                // error broadcast carries the filename only when the filename is not null.
                if (filename != null && !"".equals(filename))
                {
                    // Try to load the file
                    Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillis);
                    // A cancel request or a cancelled file or expander counts as a cancellation
                    boolean loadOrExpandCancelled = (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled()));
                    // Cancellation wins over any result: even a playlist that loaded is dropped
                    // and currentPlaylist stays unchanged. playlistExpander may still hold an
                    // expander from an earlier EXPAND in this instance, and that one counts here
                    // too.
                    if (loadOrExpandCancelled)
                    {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (loadedPlaylist != null)
                    {
                        // All is well, so update the current playlist and broadcast a message to show we succeeded
                        if (loadedPlaylist != null)
                        {
                            Intent notificationIntent = new Intent();
                            notificationIntent.setAction("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Update the current playlist
                            currentPlaylist = loadedPlaylist;
                            notificationIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                            // This is sent after currentPlaylist is replaced, so a receiver that
                            // calls getCurrentPlaylist gets the newly loaded playlist.
                            sendBroadcast(notificationIntent);
                        }
                    }
                    else
                    {
                        // Broadcast a message to show we didn't load
                        Intent notificationIntent = new Intent();
                        // Reached when loadPlaylist returns null without a cancellation. For
                        // example, a two-day-old file with the default one-day maxAge arrives here
                        // with status STALE.
                        notificationIntent.setAction("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status tells the receiver why nothing loaded: STALE, NOT_FOUND,
                        // ERROR_LOADING, or LOADING if open cancelled without throwing.
                        notificationIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
                        notificationIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(notificationIntent);
                    }
                }
                else
                {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if ("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager.action.EXPAND".equals(action))
            {
                updateStatus(PlaylistStatus.EXPANDING);
                // currentPlaylist is read once into a local, so the whole expansion works from one
                // playlist even if the static field is replaced meanwhile.
                Playlist playlist = currentPlaylist;
                if (playlist != null)
                {
                    // Read the extras
                    String playlistId = playlist.getId();
                    // A missing resource-id extra gives 0. getStringArray below cannot resolve 0
                    // and throws Resources.NotFoundException.
                    int filesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                    // An empty filename turns the save off, but a null one does not. With the flag
                    // true and no FILENAME extra, saveAfterExpanding is true and savePlaylist
                    // later reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // If the operation has already been cancelled, then don't do anything
                    Playlist expandedPlaylist = null;
                    // cancelled is read once and the snapshot is reused in the checks below. A
                    // request cancelled before it starts therefore sends exactly one
                    // CANCELLED_EXPANDING error and skips the ERROR_EXPANDING branch.
                    boolean cancelledBeforeStart = cancelled;
                    if (cancelledBeforeStart)
                    {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    }
                    else if (playlist != null)
                    {
                        Resources resources = getResources();
                        if (resources != null)
                        {
                            // A fresh expander replaces any earlier one, so the CANCEL path and
                            // onDestroy act on this run.
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (playlistExpander != null)
                            {
                                // Load the resource arrays
                                String[] filesArray = resources.getStringArray(filesResId);
                                String[] titlesArray = resources.getStringArray(titlesResId);
                                String[] descriptionsArray = resources.getStringArray(descriptionsResId);
                                String[] trackTypeStringsArray = resources.getStringArray(trackTypesResId);
                                // Use all the loaded arrays to expand the playlist
                                expandedPlaylist = playlistExpander
                                        .setDescription(playlist.getDescription())
                                        .setImageUrl(playlist.getImageUrl())
                                        .setAuthor(playlist.getAuthor())
                                        .setDefaultTrackType(playlist.getDefaultTrackType())
                                        .addTracks(filesArray, titlesArray, descriptionsArray, trackTypeStringsArray)
                                        .build();
                            }
                        }
                    }
                    // The expander may have been cancelled while it was running
                    if (!cancelledBeforeStart && playlistExpander != null && playlistExpander.isCancelled())
                    {
                        // Broadcast notifications
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (expandedPlaylist != null)
                    {
                        // EXPANDED is stored and the playlist is published before any save.
                        // Receivers of PLAYLIST_EXPANDED therefore see the new playlist even if
                        // the save then fails.
                        updateStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null)
                        {
                            Intent notificationIntent = new Intent();
                            notificationIntent.setAction("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Update the current playlist
                            currentPlaylist = expandedPlaylist;
                            notificationIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(notificationIntent);
                        }
                        // The save runs inline on this worker thread and moves the status to
                        // SAVING, then to SAVED or ERROR_SAVING, with its own broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else if (!cancelledBeforeStart)
                    {
                        // Broadcast notifications
                        updateStatus(PlaylistStatus.ERROR_EXPANDING);
                        // Reached when no playlist was built and nothing was cancelled, for
                        // example when getResources returned null.
                        broadcastError(null, playlistId);
                    }
                }
                else
                {
                    // With no current playlist, such as before any LOAD or setCurrentPlaylist,
                    // there is nothing to expand. The error then carries neither a filename nor an
                    // id.
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager.action.SAVE".equals(action))
            {
                // SAVING is stored before savePlaylist checks its arguments. That method either
                // replaces it with ERROR_SAVING or keeps it through the write.
                updateStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"));
            }
            else if ("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager.action.CANCEL".equals(action))
            {
                // Do nothing
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so CANCEL reaches a task the
        // worker is still running. onHandleIntent would only see the intent after the current
        // request ends.
        if (intent != null && "net.mivorio.dev522446.app498195.Audio72353.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            // The flag is set before anything is stopped, so the worker's checks after
            // loadPlaylist or the expander see the cancellation.
            cancelled = true;
            if (playlistFile != null) {
                playlistFile.state = TaskState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            // stopSelf leads to onDestroy, which repeats the cancellation for any task still
            // pending or running.
            stopSelf();
        }
        // The CANCEL intent is still queued, and onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    // ---------------------------------- UTILITIES -----------------------------------------------

    private void broadcastError(String filename, String playlistId) {
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager.broadcast.ERROR");
        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Callers update the status first, so this extra names the failure, such as NOT_FOUND or
        // CANCELLED_LOADING.
        notificationIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
        // The filename and id extras are added only when they are not null, so receivers must
        // allow for either to be absent.
        if (filename != null) {
            notificationIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            notificationIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(notificationIntent);
    }

    // Saves the playlist to the given file and broadcasts the result
    private void savePlaylist(Playlist playlist, String filename) {
        // A missing playlist or a null or empty filename fails at once with ERROR_SAVING, and no
        // file task is created.
        if (playlist == null || filename == null || "".equals(filename)) {
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else {
            updateStatus(PlaylistStatus.SAVING);
            // The file task is kept in the field so a CANCEL can reach it, although onDestroy
            // leaves it alone while status is SAVING.
            playlistFile = new PlaylistFile(playlist);
            try
            {
                playlistFile.save(this, filename);
                // SAVED is reached only if save returns without throwing; any IOException goes to
                // the catch below.
                updateStatus(PlaylistStatus.SAVED);
                Intent notificationIntent = new Intent();
                notificationIntent.setAction("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager.broadcast.PLAYLIST_SAVED");
                notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
                notificationIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(notificationIntent);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    // Loads the playlist from the file unless it is older than maxAgeMillis; the outcome is kept in the status
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        // Every outcome returns null except a fresh load that was neither cancelled nor failed.
        Playlist loadedPlaylist = null;
        playlistFile = new PlaylistFile();
        if (playlistFile != null) {
            try {
                // Age is measured from just before load starts, so time spent reading does not
                // count against maxAgeMillis.
                long startTime = System.currentTimeMillis();
                playlistFile.load(this, filename);
                // A load that is cancelled but not failed matches neither branch and leaves the
                // status at LOADING.
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    long age = startTime - playlistFile.timestamp;
                    // A maxAgeMillis of 0 or less turns the check off. With 86,400,000 and a
                    // timestamp 90,000,000 ms before startTime, age exceeds the limit and the
                    // status is STALE. A timestamp after startTime gives a negative age, which is
                    // also STALE.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        updateStatus(PlaylistStatus.STALE);
                    }
                    else {
                        // The playlist is built only after the age check, so a stale file is not
                        // converted.
                        loadedPlaylist = playlistFile.toPlaylist(this);
                        updateStatus(PlaylistStatus.FRESH);
                    }
                }
                else if (playlistFile.isFailed()) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e) {
                // FileNotFoundException is caught before IOException, its superclass, so a missing
                // file reports NOT_FOUND rather than ERROR_LOADING.
                updateStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return loadedPlaylist;
    }

    private void updateStatus(PlaylistStatus newStatus) {
        // The field is set first and then persisted. commit writes synchronously, so the stored
        // STATUS is already visible to getStoredStatus when the next broadcast goes out.
        this.status = newStatus;
        SharedPreferences playlistProviderPrefs = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72353.PlaylistManager", MODE_PRIVATE);
        if (playlistProviderPrefs != null) {
            SharedPreferences.Editor editor = playlistProviderPrefs.edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                editor.commit();
            }
        }
    }

}
