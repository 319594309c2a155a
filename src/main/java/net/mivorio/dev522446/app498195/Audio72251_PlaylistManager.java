/*
 * Processes playlist load, expand and save requests in sequence on an IntentService worker thread
 * and announces each result by broadcast. A load reads a stored file, rejects it if too old, and
 * on success installs it as the static current playlist. An expand combines the current playlist's
 * metadata with track arrays taken from resources, and may then save the result. A save writes the
 * current playlist to a file. Every step stores its status in a field and in private preferences
 * for the static query methods. Cancellation happens in onStartCommand, on the main thread.
 */
package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio72251_PlaylistManager extends IntentService {

    /**
     * Static, so it outlives any one request and is visible to callers through getCurrentPlaylist
     * and setCurrentPlaylist. Successful loads and expands overwrite it, and expand and save take
     * it as input.
     */
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Refers to the task created by the latest load or save. It is volatile because the
     * main-thread methods onStartCommand and onDestroy may set its state to CANCELLED while the
     * worker thread uses it.
     */
    private volatile PlaylistFile playlistStore;
    private volatile PlaylistExpander expander;

    /**
     * Mirrors the last value passed to updateStatus. Its name becomes the STATUS extra of error
     * and not-loaded broadcasts, so each failure path calls updateStatus before broadcasting.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Written only in onStartCommand, and only to true, so after a CANCEL this instance sends a
     * later load, or an expand that has a base playlist, down its cancelled path.
     */
    private volatile boolean cancelled;

    public Audio72251_PlaylistManager() {
        super("Audio72251_PlaylistManager");
    }

    /**
     * Yields a playlist only for a file that loaded without cancel or failure and is within
     * maxage. Otherwise it returns null and records STALE, NOT_FOUND or ERROR_LOADING. For a
     * cancel it records nothing, and the caller checks the cancel itself.
     */
    private Playlist loadPlaylist( String filename, long maxage ) {
        Playlist p = null;
        playlistStore = new PlaylistFile();
        if (playlistStore == null) return p;
        try {
            // The current time is taken before the load starts, so the age is measured from that
            // moment.
            long now = System.currentTimeMillis();
            playlistStore.load(this,filename);
            if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                long age = now - playlistStore.timestamp;
                // A maxage of zero or less accepts any age. Otherwise the age must lie from 0 to
                // maxage inclusive. For example, with maxage 86,400,000 a file 3 hours old has an
                // age of 10,800,000 and is FRESH, a file 30 hours old is STALE, and a timestamp in
                // the future gives a negative age and is STALE too.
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
     * Returns the status last committed to this class's preferences file, or UNKNOWN if none has
     * been written. Because it is static and takes a context, any component can poll without a
     * reference to the service.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus s = PlaylistStatus.UNKNOWN;
        SharedPreferences sp =
                context.getSharedPreferences(
                        "net.mivorio.dev522446.app498195.Audio72251.PlaylistManager",MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains("STATUS")) {
                String sname =
                        sp.getString("STATUS",PlaylistStatus.UNKNOWN.name());
                // valueOf throws IllegalArgumentException when the stored string is not the name
                // of a PlaylistStatus constant.
                s = PlaylistStatus.valueOf(sname);
            }
        }
        return s;
    }

    /**
     * Builds the ERROR broadcast shared by every failure path. The filename and playlist id extras
     * are present only when non-null, so STATUS is the one extra a receiver can rely on.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent bintent = new Intent();
        bintent.setAction("net.mivorio.dev522446.app498195."+
                "Audio72251.PlaylistManager.broadcast.ERROR");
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
     * Rejects a null playlist and a null or empty filename with ERROR_SAVING before touching
     * storage. Otherwise it writes the file and broadcasts PLAYLIST_SAVED, or ERROR_SAVING if the
     * write throws IOException.
     */
    private void savePlaylist( Playlist p, String filename ) {
        if (p == null || filename == null || "".equals(filename)) {
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename,null);
            return;
        } 
        // Needed for the expand-then-save path, which arrives with status EXPANDED. onDestroy
        // checks for SAVING to avoid cancelling a write under way.
        updateStatus(PlaylistStatus.SAVING);
        playlistStore = new PlaylistFile(p);
        if (playlistStore != null) {
            try {
                playlistStore.save(this,filename);
                updateStatus(PlaylistStatus.SAVED);
                Intent bintent = new Intent();
                bintent.setAction("net.mivorio.dev522446.app498195."+
                        "Audio72251.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
     * Stores s in the field and its name under STATUS in the private preferences file that
     * getStoredStatus reads.
     */
    private void updateStatus(PlaylistStatus s) {
        status = s;
        SharedPreferences sp =
                getSharedPreferences(
                        "net.mivorio.dev522446.app498195.Audio72251.PlaylistManager",MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor spe = sp.edit();
            if (spe != null) {
                spe.putString("STATUS", s.name());
                // commit completes the write before returning, so the status is stored before any
                // broadcast that follows it.
                spe.commit();
            }
        }
    }

    /**
     * Reads only the persisted status, so the answer reflects the last recorded step, even from a
     * component that is not bound to the service.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING reports true here and in isSavingOrExpanding, since an expand may chain into a save.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }

    /**
     * SAVING also covers the save that an expand chains into.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }

    @Override public void onCreate() {
        super.onCreate();
    }

    /**
     * Cancels a store task or an expander that is still running or pending at teardown. A store
     * task is left alone while status is SAVING, so a file write is not interrupted.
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
     * Invoked on the worker thread for one queued intent at a time, so requests on one instance
     * run strictly in order. CANCEL and unrecognised actions do nothing here.
     */
    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72251.PlaylistManager.action.LOAD".equals(action)) {
                String filename = null;
                updateStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                // When the extra is absent, the maximum age is 24*60*60*1000 = 86,400,000 ms, one
                // day. A value of zero or less disables the age check in loadPlaylist.
                long maxage = intent.getLongExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        24*60*60*1000L);
                Playlist p = null;
                // A null or empty filename never reaches loadPlaylist. It is reported as
                // ERROR_LOADING through the error broadcast.
                if (filename != null && !"".equals(filename)) {
                    p = loadPlaylist(filename,maxage);
                    // An invalid store file is reported as ERROR_LOADING through the not-loaded
                    // broadcast, not as CANCELLED_LOADING like an explicit cancel.
                    if (cancelled ||
                            (playlistStore != null && playlistStore.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename,null);
                    } else if (p != null) {
                        if (p != null) {
                            Intent bintent = new Intent();
                            bintent.setAction("net.mivorio.dev522446."+
                                    "app498195.Audio72251.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            bintent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Assigned before sendBroadcast, so receivers reading
                            // getCurrentPlaylist get the playlist that was just loaded.
                            currentPlaylist = p;
                            bintent.putExtra(
                                    "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME",
                                    filename);
                            sendBroadcast(bintent);
                        }
                    } else {
                        // STATUS holds whatever loadPlaylist recorded, such as STALE for an
                        // outdated file or NOT_FOUND for a missing one.
                        Intent bintent = new Intent();
                        bintent.setAction("net.mivorio.dev522446."+
                                "app498195.Audio72251.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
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
            } else if ("net.mivorio.dev522446.app498195.Audio72251.PlaylistManager.action.EXPAND".equals(action)) {
                updateStatus(PlaylistStatus.EXPANDING);
                Playlist p = null;
                String id = null;
                Playlist base = currentPlaylist;
                // An expand needs a current playlist as its base. With none set it ends at once as
                // ERROR_EXPANDING, and the error broadcast has no id.
                if (base == null) {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null,id);
                    return;
                }
                id = base.getId();

                // Resource IDs default to 0 when their extras are missing. The four resulting
                // arrays are handed to addTracks together.
                int filesResID =intent.getIntExtra(
                        "net.mivorio.dev522446.app498195."+
                        "PlaylistManager.extra.FILES_RES_ID",0);
                int titlesResID = intent.getIntExtra(
                        "net.mivorio.dev522446.app498195."+
                        "PlaylistManager.extra.TITLES_RES_ID",0);
                int descriptionsResID = intent.getIntExtra(
                        "net.mivorio.dev522446.app498195."+
                        "PlaylistManager.extra.DESCRIPTIONS_RES_ID",0);
                int typesResID = intent.getIntExtra(
                        "net.mivorio.dev522446.app498195."+
                        "PlaylistManager.extra.TRACK_TYPES_RES_ID",0);
                String saveFilename = intent.getStringExtra(
                        "net.mivorio.dev522446."+
                        "app498195.PlaylistManager.extra.FILENAME");
                // Only the empty string is rejected here. A null filename still allows the save,
                // which then fails in savePlaylist with ERROR_SAVING.
                boolean saveAfterExpanding =
                        !"".equals(saveFilename) &&
                                intent.getBooleanExtra("net.mivorio."+
                                        "dev522446.app498195."+
                                        "PlaylistManager.extra.SAVE_AFTER_EXPANDING",false);
                // Checking the flag here skips resource reading entirely when a CANCEL came first.
                if (cancelled) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null,base.getId());
                    return;
                } else if (base != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // The new playlist keeps the base's id, title, author, description,
                        // default track type and image URL. Only its tracks come from the resource
                        // arrays.
                        expander =
                                new PlaylistExpander(base.getId(),base.getTitle());
                        if (expander != null) {
                            try {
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
                            } catch (Resources.NotFoundException nfx) {
                                // A missing or invalid resource ID, including the default 0, makes
                                // getStringArray throw NotFoundException. The exception is logged,
                                // p stays null, and the expand ends as ERROR_EXPANDING unless the
                                // expander was cancelled.
                                nfx.printStackTrace();
                            }
                        }
                    }
                }
                // A cancel seen on the expander wins over any built result. Without a cancel, a
                // null result becomes ERROR_EXPANDING, reported with the base playlist's id.
                if (expander != null && expander.isCancelled()) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null,id);
                } else if (p != null) {
                    updateStatus(PlaylistStatus.EXPANDED);
                    if (p != null) {
                        Intent bintent = new Intent();
                        bintent.setAction("net.mivorio.dev522446."+
                                "app498195.Audio72251.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        bintent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The expanded playlist is installed before PLAYLIST_EXPANDED goes out,
                        // and the broadcast identifies it by id rather than by filename.
                        currentPlaylist = p;
                        bintent.putExtra(
                                "net.mivorio.dev522446.app498195.PlaylistManager.extra.PLAYLIST_ID",
                                p.getId());
                        sendBroadcast(bintent);
                    }
                    // The chained save runs in this same call after the expand broadcast, so
                    // status goes from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                    if (saveAfterExpanding) {
                        savePlaylist(p,saveFilename);
                    }
                } else {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null,id);
                }
            } else if ("net.mivorio.dev522446.app498195.Audio72251.PlaylistManager.action.SAVE".equals(action)) {
                String filename = null;
                updateStatus(PlaylistStatus.SAVING);
                filename = intent.getStringExtra(
                        "net.mivorio.dev522446.app498195.PlaylistManager.extra.FILENAME");
                // Uses whichever playlist is current when the intent is processed. A null current
                // playlist ends in ERROR_SAVING.
                Playlist p = currentPlaylist;
                savePlaylist(p,filename);
            } else if ("net.mivorio.dev522446.app498195.Audio72251.PlaylistManager.action.CANCEL".equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Called on the main thread for each delivered intent before it is queued. This is why a
     * CANCEL can reach a load or expand that is already running on the worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        if (intent != null) {
            String action = intent.getAction();
            if ("net.mivorio.dev522446.app498195.Audio72251.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Requests that the service stop. onDestroy then cancels whatever task is still
                // running or pending.
                stopSelf();
            }
        }
        // Every intent, CANCEL included, is still handed to the IntentService queue, where
        // onHandleIntent ignores CANCEL.
        return super.onStartCommand(intent,flags,startid);
    }
}
