/*
 * Handles queued playlist requests on a background worker thread. LOAD reads a file-backed
 * playlist and accepts it only within a maximum age. EXPAND turns string-array resources into a
 * full playlist based on the current one, and SAVE writes the current playlist out. The static
 * currentPlaylist field links the steps, so EXPAND and SAVE depend on LOAD, an earlier EXPAND or
 * setCurrentPlaylist having filled it. setStatus records progress in memory and in a private
 * SharedPreferences file read by the static status helpers, and each result is sent as a
 * broadcast. CANCEL is acted on in onStartCommand when it arrives, setting flags the worker checks
 * after its long steps.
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
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio72360_PlaylistManager extends IntentService
{

    /*==================================================================================================
     *
     * Private Static Data Members
     *
     *=================================================================================================*/

    private static Playlist currentPlaylist = null;


    /*==================================================================================================
     *
     * Private Data Members
     *
     *=================================================================================================*/

    private volatile PlaylistFile playlistFile;
    /**
     * These fields are volatile because the main thread, in onStartCommand and onDestroy, reads
     * and changes them while onHandleIntent runs on the worker thread. Each task stores its
     * PlaylistFile or PlaylistExpander here so it can be cancelled.
     */
    private volatile PlaylistExpander expander;
    /**
     * The in-memory status begins at UNKNOWN for every new instance; the stored copy keeps
     * whatever was written last.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Only onStartCommand sets this, on CANCEL, and this class never resets it. After that, each
     * LOAD or EXPAND this instance handles ends as cancelled.
     */
    private volatile boolean cancelled;


    /*==================================================================================================
     *
     * Constructors
     *
     *=================================================================================================*/

    public Audio72360_PlaylistManager()
    {
        // IntentService uses this name for the worker thread it creates.
        super("Audio72360_PlaylistManager");
    }


    /*==================================================================================================
     *
     * Playlist Access and Loading
     *
     *=================================================================================================*/

    static Playlist getCurrentPlaylist()
    {
        // This is static and therefore shared across instances in the process. It stays null until
        // a LOAD or EXPAND succeeds or setCurrentPlaylist runs.
        return Audio72360_PlaylistManager.currentPlaylist;
    }

    /**
     * Returns a playlist only when the file loads and its timestamp is within tooOldMillisecs of
     * the call's start; otherwise it returns null with the reason left in the status. A load that
     * ends cancelled but not failed sets no status here, leaving LOADING for the caller to
     * replace.
     */
    private Playlist loadPlaylist(String fileName, long tooOldMillisecs)
    {
        Playlist playlist = null;
        // This is held in the field so that a CANCEL or onDestroy can mark the load cancelled
        // while it runs.
        playlistFile = new PlaylistFile();
        if (playlistFile != null)
        {
            try
            {
                // The time is taken before load runs, so slow file reading does not make a
                // playlist look older.
                long now = System.currentTimeMillis();
                playlistFile.load(this, fileName);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed())
                {
                    long age = now - playlistFile.timestamp;
                    // A limit of zero or less accepts any age. Otherwise, for example, now =
                    // 1,000,000 and a timestamp of 900,000 give an age of 100,000, within the
                    // default 86,400,000 ms, so the result is FRESH. A timestamp in the future
                    // gives a negative age and is marked STALE.
                    if (tooOldMillisecs <= 0 || (age >= 0 && age <= tooOldMillisecs))
                    {
                        playlist = playlistFile.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else
                        setStatus(PlaylistStatus.STALE);
                }
                else if (playlistFile.isFailed())
                    setStatus(PlaylistStatus.ERROR_LOADING);
            }
            catch (FileNotFoundException e)
            {
                // Because FileNotFoundException extends IOException, this catch has to precede the
                // next one for a missing file to be reported as NOT_FOUND.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    static PlaylistStatus getStoredStatus(ContextWrapper context)
    {
        // With no stored value, for example before any task has run, the result is UNKNOWN.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager", Context.MODE_PRIVATE);
        // valueOf throws IllegalArgumentException unless the stored text is a PlaylistStatus
        // constant name, so only setStatus should write this key.
        if (prefs != null && prefs.contains("STATUS"))
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return status;
    }


    /*==================================================================================================
     *
     * Status, Broadcasting and Saving
     *
     *================================================================================================*/

    private void broadcastError(String fileName, String playlistId)
    {
        // STATUS comes from the in-memory status, so each caller stores the failing status before
        // calling this. A null file name or id leaves that extra out of the intent.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
        if (fileName != null)
            broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", fileName);
        if (playlistId != null)
            broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Other components can place a playlist here ahead of an EXPAND or SAVE request, since both
     * use the shared field.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        Audio72360_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Only a save that returns without throwing sets success. A null playlist, a null or empty
     * name, or an IOException leads to ERROR_SAVING and an ERROR broadcast with the file name.
     */
    private void savePlaylist(Playlist playlist, String fileName)
    {
        boolean success = false;
        if (playlist != null && fileName != null && !"".equals(fileName))
        {
            setStatus(PlaylistStatus.SAVING);
            // This is held in the field for onDestroy, which leaves it alone while the status is
            // SAVING.
            playlistFile = new PlaylistFile(playlist);
            if (playlistFile != null)
            {
                try
                {
                    playlistFile.save(this, fileName);
                    success = true;
                    // The status reaches SAVED before PLAYLIST_SAVED is sent, so receivers polling
                    // getStoredStatus see the finished state.
                    setStatus(PlaylistStatus.SAVED);

                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", fileName);
                    sendBroadcast(broadcastIntent);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (!success)
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }
    }

    private void setStatus(PlaylistStatus status)
    {
        // The in-memory copy is what broadcasts and onDestroy read; the stored copy is for other
        // components polling through getStoredStatus.
        this.status = status;

        // Save the status to a SharedPreferences file so that whoever starts the service can
        // know what's going on
        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("STATUS", status.name());
                // commit writes synchronously, so a caller calling getStoredStatus right after the
                // broadcast sees this status.
                editor.commit();
            }
        }
    }

    /**
     * These helpers use only the SharedPreferences copy, so any ContextWrapper can call them. A
     * busy status such as LOADING, SAVING or EXPANDING, left behind by a service that has stopped,
     * still reports busy.
     */
    static boolean isExpanding(ContextWrapper context)
    {
        return getStoredStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }


    /*==================================================================================================
     *
     * Overridden Android Methods
     *
     *=================================================================================================*/

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // The playlist file is left alone while it is being saved
        if (status != PlaylistStatus.SAVING)
        {
            // A pending or running file task is cancelled by setting its state field; one that has
            // already finished is left as it is.
            if (playlistFile != null)
            {
                if (playlistFile.isPending() || playlistFile.isRunning())
                    playlistFile.state = TaskState.CANCELLED;
            }
        }
        if (expander != null)
        {
            // The expander is cancelled on the same pending or running test, whatever the status.
            if (expander.isPending() || expander.isRunning())
                expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // IntentService hands intents over here sequentially, in start order; a null intent is
        // skipped.
        if (intent != null)
        {
            final String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.action.LOAD".equals(action))
            {
                // Read in the path to the playlist's file
                setStatus(PlaylistStatus.LOADING);
                String fileName = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                // The default limit is 86,400,000 ms, one day. A caller can pass 0 or less to
                // accept a file of any age.
                long tooStaleMillisecs = intent.getLongExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                Playlist playlist = null;
                // A missing or empty file name goes straight to ERROR_LOADING and an ERROR
                // broadcast.
                if (fileName != null && !"".equals(fileName))
                {
                    playlist = loadPlaylist(fileName, tooStaleMillisecs);
                    // This check runs after the load completes and overrides its result, so a
                    // CANCEL that arrived mid-load discards even a good playlist. The expander
                    // field is included because it may remain from an earlier EXPAND.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            // Broadcast the fully loaded playlist
                            if (playlist != null)
                            {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The shared field is updated before sending, since the broadcast
                                // holds only the file name and receivers read the playlist with
                                // getCurrentPlaylist.
                                Audio72360_PlaylistManager.currentPlaylist = playlist;
                                broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", fileName);
                                sendBroadcast(broadcastIntent);
                            }
                        }
                        else
                        {
                            // Broadcast the failure to load the playlist
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // STATUS carries the status loadPlaylist left, for example STALE or
                            // NOT_FOUND, telling receivers why no playlist was produced.
                            broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS", status.name());
                            broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            }
            else if ("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.action.EXPAND".equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                // The shared playlist is the base for expansion. If it is null, the task reports
                // ERROR_EXPANDING with an ERROR broadcast that has no id.
                Playlist playlist = Audio72360_PlaylistManager.currentPlaylist;
                if (playlist != null)
                {
                    // The id is taken up front so that the cancellation and failure broadcasts can
                    // name the playlist even if nothing is built.
                    String playlistId = playlist.getId();
                    Playlist expandedPlaylist = null;

                    // These four extras are string-array resource ids whose arrays go to addTracks
                    // together; an absent extra reads as 0.
                    int filesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String fileName = intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                    // A null file name is not equal to the empty string, so it passes this test,
                    // and savePlaylist then ends as ERROR_SAVING.
                    boolean shouldSave = !"".equals(fileName) && intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // Check for cancellation
                    if (cancelled)
                    {
                        // A CANCEL received before this point ends the task before any resources
                        // are read, and the return bypasses the later checks.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            Resources res = getResources();
                            if (res != null)
                            {
                                // This is kept in the field so that CANCEL or onDestroy can cancel
                                // build midway. It starts from the current playlist's id and
                                // title, and the setters copy the remaining metadata.
                                expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                                if (expander != null)
                                {
                                    String[] files = res.getStringArray(filesResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] descriptions = res.getStringArray(descriptionsResId);
                                    String[] trackTypes = res.getStringArray(trackTypesResId);

                                    // Expand the android resource string arrays into a fully populated Playlist
                                    expandedPlaylist = expander
                                            .setDescription(playlist.getDescription())
                                            .setImageUrl(playlist.getImageUrl())
                                            .setAuthor(playlist.getAuthor())
                                            .setDefaultTrackType(playlist.getDefaultTrackType())
                                            .addTracks(files, titles, descriptions, trackTypes)
                                            .build();
                                }
                            }
                        }
                    }

                    // Check for cancellation
                    if (expander != null && expander.isCancelled())
                    {
                        // A cancellation during build shows up in the expander's flag afterwards;
                        // the result is discarded and the shared playlist is not changed.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else
                    {
                        if (expandedPlaylist != null)
                        {
                            // Broadcast completion of the expansion
                            setStatus(PlaylistStatus.EXPANDED);
                            // EXPANDED is stored first. When shouldSave is true, savePlaylist then
                            // moves the status through SAVING to SAVED or ERROR_SAVING.
                            if (expandedPlaylist != null)
                            {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The expanded playlist replaces the shared one before sending,
                                // since PLAYLIST_EXPANDED holds only the id.
                                Audio72360_PlaylistManager.currentPlaylist = expandedPlaylist;
                                broadcastIntent.putExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                                sendBroadcast(broadcastIntent);
                            }

                            // Save it if we should
                            if (shouldSave)
                                savePlaylist(expandedPlaylist, fileName);
                        }
                        else
                        {
                            // Broadcast the failure to expand the playlist
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            // Reached when nothing was built, such as when getResources or build
                            // returned null.
                            broadcastError(null, playlistId);
                        }
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.action.SAVE".equals(action))
            {
                // Setting SAVING here means that even a request savePlaylist rejects immediately
                // shows SAVING before ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(Audio72360_PlaylistManager.currentPlaylist, intent.getStringExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME"));
            }
            else if ("net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.action.CANCEL".equals(action))
            {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // onStartCommand runs on the main thread as each intent arrives, before IntentService
        // queues it, so a CANCEL acts on the running task right away.
        if (intent != null && "net.mivorio.dev522446.app498195.Audio72360.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            // The flag comes first, so a worker finishing between these statements still detects
            // the cancellation.
            cancelled = true;
            if (playlistFile != null)
                playlistFile.state = TaskState.CANCELLED;
            if (expander != null)
                expander.cancel();
            // stopSelf asks the system to stop the service, which leads to onDestroy and its
            // cancellation of any pending or running task.
            stopSelf();
        }
        // The CANCEL intent is still queued through super.onStartCommand; its branch in
        // onHandleIntent is empty.
        return super.onStartCommand(intent, flags, startId);
    }
}
