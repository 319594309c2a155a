/*
 * Handles playlist load, expand and save requests one at a time on an IntentService worker thread,
 * and reports each outcome by broadcast. LOAD reads a stored playlist file and checks its age, and
 * on success makes it the static current playlist. EXPAND builds a new playlist from the current
 * one plus track arrays named by resource IDs, and can chain into a save. SAVE writes the current
 * playlist to a named file. Each step records a status both in a field and in private preferences,
 * so other components can poll progress. CANCEL is acted on in onStartCommand on the main thread.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio72247_PlaylistManager extends IntentService {

    /**
     * Shared by all instances and by callers through the static getter and setter. LOAD and EXPAND
     * replace it only on success, and EXPAND and SAVE read it as their input.
     */
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Holds the task object most recently created by a load or save. It is volatile so that
     * onStartCommand and onDestroy, on the main thread, can mark it cancelled while the worker
     * thread is using it.
     */
    private volatile PlaylistFile playlistStore;
    private volatile PlaylistExpander expander;

    /**
     * Holds the last status set by updateStatus. broadcastError and the not-loaded broadcast copy
     * its name into the STATUS extra, so it must be updated before either is sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set by a CANCEL in onStartCommand, and it is only ever set to true. Once set, a later LOAD,
     * or a later EXPAND with a current playlist, handled by this instance takes its cancelled
     * path.
     */
    private volatile boolean cancelled;

    public Audio72247_PlaylistManager() {
        super("Audio72247_PlaylistManager");
    }

    /**
     * Returns the playlist only when the file loads without being cancelled or failing and is
     * young enough. Every other outcome returns null and leaves the reason in status as STALE,
     * NOT_FOUND or ERROR_LOADING. A cancelled load is the exception: it leaves status unchanged,
     * and the caller detects the cancel itself.
     */
    private Playlist loadPlaylist( String filename, long maxage ) {
        Playlist p = null;
        playlistStore = new PlaylistFile();
        if (playlistStore == null) return p;
        try {
            // The clock is read before loading, so the age is measured from when the load began,
            // not from when it finished.
            long now = System.currentTimeMillis();
            playlistStore.load(this,filename);
            if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                long age = now - playlistStore.timestamp;
                // A maxage of zero or less turns the age check off. Otherwise the age must be
                // neither negative nor above maxage. With the one-day default of 86,400,000 ms, a
                // file stamped 2 hours earlier has an age of 7,200,000 and is FRESH, while one
                // stamped 25 hours earlier is STALE and yields null.
                if (maxage <= 0 || (age >= 0 && age <= maxage)) {
                    p = playlistStore.toPlaylist(this);
                    updateStatus(PlaylistStatus.FRESH);
                } else {
                    updateStatus(PlaylistStatus.STALE);
                }
            } else if (playlistStore.isFailed()) {
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        } catch (FileNotFoundException fnx) {
            updateStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException iox) {
            iox.printStackTrace();
            updateStatus(PlaylistStatus.ERROR_LOADING);
        }
        return p;
    }

    /**
     * Reads the status last committed by updateStatus from the same preferences file, so any
     * component with a context can query progress. Returns UNKNOWN when nothing has been stored
     * yet.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus s = PlaylistStatus.UNKNOWN;
        SharedPreferences sp =
                context.getSharedPreferences(
                        "net.mivorio.dev522446.app498195.Audio72247.PlaylistManager",MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains("STATUS")) {
                String sname =
                        sp.getString("STATUS",PlaylistStatus.UNKNOWN.name());
                // valueOf throws IllegalArgumentException if the stored text is not the name of a
                // PlaylistStatus constant.
                s = PlaylistStatus.valueOf(sname);
            }
        }
        return s;
    }

    /**
     * Sends the shared ERROR broadcast. filename and playlistId are added only when non-null, so
     * receivers must treat both extras as optional and read the kind of failure from STATUS.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent bintent = new Intent();
        bintent.setAction("net.mivorio.dev522446.app498195."+
                "Audio72247.PlaylistManager.broadcast.ERROR");
        bintent.addCategory(Intent.CATEGORY_DEFAULT);
        bintent.putExtra(
                "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS",
                status.name());
        if (filename != null) {
            bintent.putExtra(
                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                    filename);
        }
        if (playlistId != null) {
            bintent.putExtra(
                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID",
                    playlistId);
        }
        sendBroadcast(bintent);
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Writes p to filename and broadcasts PLAYLIST_SAVED. If p is null, filename is null or empty,
     * or the write throws, it sets ERROR_SAVING and sends an error broadcast instead.
     */
    private void savePlaylist( Playlist p, String filename ) {
        if (p == null || filename == null || "".equals(filename)) {
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename,null);
            return;
        } 
        // Set again here because the expand path arrives with status EXPANDED, and onDestroy
        // relies on SAVING to leave a write in progress alone.
        updateStatus(PlaylistStatus.SAVING);
        playlistStore = new PlaylistFile(p);
        if (playlistStore != null) {
            try {
                playlistStore.save(this,filename);
                updateStatus(PlaylistStatus.SAVED);
                Intent bintent = new Intent();
                bintent.setAction("net.mivorio.dev522446.app498195."+
                        "Audio72247.PlaylistManager.broadcast.PLAYLIST_SAVED");
                bintent.addCategory(Intent.CATEGORY_DEFAULT);
                bintent.putExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                        filename);
                sendBroadcast(bintent);
            } catch (IOException iox) {
                iox.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename,null);
            }
        }
    }

    /**
     * Updates the in-memory status and persists its name under the STATUS key in this service's
     * private preferences file.
     */
    private void updateStatus(PlaylistStatus s) {
        status = s;
        SharedPreferences sp =
                getSharedPreferences(
                        "net.mivorio.dev522446.app498195.Audio72247.PlaylistManager",MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor spe = sp.edit();
            if (spe != null) {
                spe.putString("STATUS", s.name());
                // commit writes synchronously, so the new status is stored before the caller sends
                // its broadcast, and a receiver calling getStoredStatus sees it.
                spe.commit();
            }
        }
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * These queries read only the persisted status, so they report the last recorded step even
     * when no instance of the service is running. Finished or failed steps such as EXPANDED, SAVED
     * or any ERROR status count as idle.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }

    @Override public void onCreate() {
        super.onCreate();
    }

    /**
     * Cancels any task still running or pending when the service is torn down. A store task is
     * spared while status is SAVING, so a write is not cut short.
     */
    @Override public void onDestroy() {
        if (status != PlaylistStatus.SAVING && playlistStore != null &&
                (playlistStore.isRunning() || playlistStore.isPending())) {
            playlistStore.state = TaskState.CANCELLED;
        }
        if (expander != null &&
                (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the worker thread one intent at a time, so a LOAD, an EXPAND and a SAVE never
     * overlap within one instance. CANCEL and unknown actions fall through without effect.
     */
    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72247.PlaylistManager.action.LOAD".equals(action)) {
                String filename = null;
                updateStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                // The default maximum age is 24*60*60*1000 = 86,400,000 ms, one day. Callers pass
                // zero or a negative value to accept a file of any age.
                long maxage = intent.getLongExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        24*60*60*1000L);
                Playlist p = null;
                // A null or empty filename skips loading and goes straight to ERROR_LOADING with
                // an error broadcast.
                if (filename != null && !"".equals(filename)) {
                    p = loadPlaylist(filename,maxage);
                    // After a CANCEL the result is reported as CANCELLED_LOADING and not as
                    // not-loaded. An invalid stored file is reported as ERROR_LOADING through the
                    // not-loaded broadcast.
                    if (cancelled ||
                            (playlistStore != null && playlistStore.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename,null);
                    } else if (p != null) {
                        if (p != null) {
                            Intent bintent = new Intent();
                            bintent.setAction("net.mivorio.dev522446.app498195."+
                                    "Audio72247.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            bintent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static playlist is replaced before the broadcast is sent, so a
                            // receiver calling getCurrentPlaylist already sees the new one.
                            currentPlaylist = p;
                            bintent.putExtra(
                                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                                    filename);
                            sendBroadcast(bintent);
                        }
                    } else {
                        // STATUS carries the reason loadPlaylist recorded, such as STALE or
                        // NOT_FOUND.
                        Intent bintent = new Intent();
                        bintent.setAction("net.mivorio.dev522446.app498195."+
                                "Audio72247.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        bintent.addCategory(Intent.CATEGORY_DEFAULT);
                        bintent.putExtra(
                                "net.mivorio.dev522446.app498195.PlaylistManager.extra.STATUS",
                                status.name());
                        bintent.putExtra(
                                "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                                filename);
                        sendBroadcast(bintent);
                    }
                } else {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename,null);
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72247.PlaylistManager.action.EXPAND".equals(action)) {
                updateStatus(PlaylistStatus.EXPANDING);
                Playlist p = null;
                String id = null;
                // Without a current playlist the expand fails at once with ERROR_EXPANDING, and
                // the error broadcast carries no id.
                Playlist base = currentPlaylist;
                if (base == null) {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null,id);
                    return;
                }
                id = base.getId();

                // Each resource ID defaults to 0 when its extra is absent. The four arrays are
                // passed together to addTracks.
                int filesResID =intent.getIntExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILES_RES_ID",0);
                int titlesResID = intent.getIntExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.TITLES_RES_ID",0);
                int descriptionsResID = intent.getIntExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.DESCRIPTIONS_RES_ID",0);
                int typesResID = intent.getIntExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.TRACK_TYPES_RES_ID",0);
                String saveFilename = intent.getStringExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                // Only an empty filename is excluded here. A missing (null) filename still passes
                // this test, and savePlaylist then reports ERROR_SAVING for it.
                boolean saveAfterExpanding =
                        !"".equals(saveFilename) &&
                                intent.getBooleanExtra("net.mivorio.dev522446.app498195.PlaylistManager.extra.SAVE_AFTER_EXPANDING",false);
                // A CANCEL that arrived before this point stops the expand before any resources
                // are read.
                if (cancelled) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null,base.getId());
                    return;
                } else if (base != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // The expander takes the base playlist's id and title, and the builder
                        // calls copy its author, description, default track type and image URL, so
                        // only the tracks come from the resources.
                        expander =
                                new PlaylistExpander(base.getId(),base.getTitle());
                        if (expander != null) {
                            String[] files = resources.getStringArray(filesResID);
                            String[] titles = resources.getStringArray(titlesResID);
                            String[] descriptions = resources.getStringArray(descriptionsResID);
                            String[] types = resources.getStringArray(typesResID);
                            p = expander
                                    .setAuthor(base.getAuthor())
                                    .setDescription(base.getDescription())
                                    .setDefaultTrackType(base.getDefaultTrackType())
                                    .setImageUrl(base.getImageUrl())
                                    .addTracks(files, titles, descriptions, types)
                                    .build();
                        }
                    }
                }
                // A cancel during the build takes priority over any result. A null result without
                // a cancel is reported as ERROR_EXPANDING with the base playlist's id.
                if (expander != null && expander.isCancelled()) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null,id);
                } else if (p != null) {
                    updateStatus(PlaylistStatus.EXPANDED);
                    if (p != null) {
                        Intent bintent = new Intent();
                        bintent.setAction("net.mivorio.dev522446.app498195."+
                                "Audio72247.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        bintent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The expanded playlist becomes current before PLAYLIST_EXPANDED is sent,
                        // and the broadcast carries its id rather than a filename.
                        currentPlaylist = p;
                        bintent.putExtra(
                                "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID",
                                p.getId());
                        sendBroadcast(bintent);
                    }
                    // The save runs in this same worker call after the expand broadcast, so status
                    // moves from EXPANDED to SAVING, then to SAVED or ERROR_SAVING.
                    if (saveAfterExpanding) {
                        savePlaylist(p,saveFilename);
                    }
                } else {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null,id);
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72247.PlaylistManager.action.SAVE".equals(action)) {
                String filename = null;
                updateStatus(PlaylistStatus.SAVING);
                filename = intent.getStringExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                // Saves whatever playlist is current when this intent is handled. If none is set,
                // savePlaylist reports ERROR_SAVING.
                Playlist p = currentPlaylist;
                savePlaylist(p,filename);
            } else if ("net.mivorio.dev522446.app498195.Audio72247.PlaylistManager.action.CANCEL".equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread when an intent is delivered, before it is queued for onHandleIntent.
     * This lets a CANCEL reach tasks that are already running on the worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        if (intent != null) {
            String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72247.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf asks the service to stop, and onDestroy then cancels any task still
                // running or pending.
                stopSelf();
            }
        }
        // The intent, CANCEL included, is still passed on to the IntentService queue, where
        // onHandleIntent ignores CANCEL.
        return super.onStartCommand(intent,flags,startid);
    }
}
