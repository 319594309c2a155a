/*
 * Wraps an AudioCacheStore in an Android service that can be both bound and started. Each store
 * call is forwarded to the cache field, and empty defaults ("", false, CacheItem.empty(),
 * CacheState.NONE) are returned while that field is null. Downloading, saving and loading are each
 * handed to a separate service through startService. Their results come back as broadcasts to
 * three nested receivers registered in onCreate. Those receivers update cache entries and the
 * saving and loading fields, then re-broadcast events under AudioCache action names. The
 * pendingLoadFileName field links a load request to the save that must finish before it:
 * requestLoad saves the current file first, and the saver receiver starts the pending load when
 * that save reports back.
 */
package net.mivorio.dev522446.app498195;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioCacheService extends Service implements AudioCacheStore
{
    /**
     * Registered in onCreate and set back to null after onDestroy unregisters it, so it is
     * unregistered at most once.
     */
    private FileDownloaderReceiver downloaderReceiver;
    private final Handler handler = new Handler();
    /**
     * Stored by setListener only; the cache map is given its own CacheMapListener in onCreate
     * instead of this one.
     */
    CacheListener listener;

    /**
     * Name of the file the current map was loaded from. It stays empty until a LOADED reply for
     * the file in flight sets it, and requestLoad and onDestroy save to this name.
     */
    String cacheFileName = "";

    /**
     * True from saveCache until the saver receiver sees SAVED, CANCELLED or ERROR for
     * savingFileName.
     */
    boolean saving;

    /**
     * File of the save in flight, or empty when there is none. saveCache skips a request for this
     * same name, so asking twice for the file already being written starts only one saver.
     */
    String savingFileName;
    boolean loading;
    /**
     * File of the load in flight, or empty. Loader replies for any other name are ignored.
     */
    String loadingFileName;
    /**
     * File to load once the current save ends. For example, with cacheFileName "a.dat",
     * requestLoad("b.dat") stores "b.dat" here, and the SAVED reply for "a.dat" then starts the
     * load of "b.dat".
     */
    String pendingLoadFileName = "";

    /**
     * Starts as a fresh AudioCacheMap, is replaced by the map parcelled in a LOADED reply, and is
     * set to null in onDestroy; that last step is why every delegating method checks it for null.
     */
    AudioCacheStore cache = new AudioCacheMap();
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;


    /**
     * From API 33 the flag form of registerReceiver is used, and RECEIVER_NOT_EXPORTED keeps
     * broadcasts from other apps out of these receivers. Older releases lack that overload, so the
     * two-argument call is used there.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    /**
     * Sends the whole map, cast to AudioCacheMap so the field must hold that type, together with
     * the target name to AudioCacheSaver. Null or empty names are ignored. saving and
     * savingFileName are set before startService so the saver receiver can match the reply by file
     * name.
     */
    private void saveCache(String file) {
        if (file != null && file.length() > 0) {
            if (cache != null && !file.equals(savingFileName)) {
                Intent i = new Intent(this, AudioCacheSaver.class);
                i.putExtra("net.mivorio.dev522446.app498195.extra.AUDIO_CACHE", (AudioCacheMap)cache);
                i.putExtra("net.mivorio.dev522446.app498195.extra.FILENAME", file);
                saving = true;
                savingFileName = file;
                startService(i);
            }
        }
    }

    /**
     * This and the other overridden store methods forward to cache. After onDestroy has nulled
     * cache they return empty defaults instead of throwing.
     */
    @Override
    public final String getCacheDirPath() {
        return cache != null ? cache.getCacheDirPath(): "";
    }

    @Override
    public final CacheItem getItem(String uri) {
        if (cache != null) return cache.getItem(uri);
        return CacheItem.empty();
    }

    @Override
    public final void setProgress(String uri, int progress) {
        if (cache != null) cache.setProgress(uri, progress);
    }

    @Override
    public final void setProgressAndState(String uri, int progress, CacheState state) {
        if (cache != null) cache.setProgressAndState(uri, progress, state);
    }

    @Override
    public final void setFilePath(String uri, String filePath) {
        if (cache != null) cache.setFilePath(uri, filePath);
    }

    /**
     * Called by the downloader receiver once a file is stored. It passes on the source uri, the
     * local path and the autoplay flag that came with the download request.
     */
    final void broadcastDownloaded(String url, String path, boolean autoplay) {
        Intent in = new Intent();
        in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADED");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", url);
        in.putExtra("net.mivorio.dev522446.app498195.extra.TO_PATH", path);
        in.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", autoplay);
        sendBroadcast(in);
    }

    @Override
    public final void setState(String uri, CacheState state) {
        if (cache != null) cache.setState(uri, state);
    }

    @Override
    public final void setCached(String uri, boolean isCached) {
        if (cache != null) cache.setCached(uri, isCached);
    }

    @Override
    public final void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true when the file is already on disk or a download has been handed to
     * FileDownloader. Returns false for a null or empty uri, a null cache, or when
     * ConnectivityHelper.isConnected() reports no connection.
     */
    public final boolean startDownload(String uri, boolean overWrite, boolean autoPlay) {
        if (cache != null && uri != null && uri.length() > 0) {
            // This branch runs only when overWrite is false and the uri is marked cached. If the
            // recorded file still exists, the entry is set READY and ALREADY_IN_CACHE is
            // broadcast. If the file is gone, control falls through to a fresh download.
            if (!((overWrite) || (!cache.isCached(uri)))) {
                String filePath = cache.getFilePath(uri);
                File f = new File(filePath);
                if (f.exists()) {
                    cache.setState(uri, CacheState.READY);
                    final Intent in = new Intent();
                    in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ALREADY_IN_CACHE");
                    in.addCategory(Intent.CATEGORY_DEFAULT);
                    in.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", uri);
                    in.putExtra("net.mivorio.dev522446.app498195.extra.TO_PATH", filePath);
                    in.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", autoPlay);
                    sendBroadcast(in);
                    return true;
                }
            }
            // Connectivity is checked only after the cache test, so a file already on disk is
            // still reported while offline.
            if (!ConnectivityHelper.isConnected()) return false;
            // The entry is QUEUED until the downloader's DOWNLOADING broadcast moves it on.
            cache.setState(uri, CacheState.QUEUED);
            // The cache directory is created if absent; mkdirs leaves an existing directory alone.
            File fc = new File(cache.getCacheDirPath());
            fc.mkdirs();
            String filePath = cache.createFilePath(uri);
            cache.setFilePath(uri, filePath);
            // The path is read back after setFilePath, so the intent carries whatever the store
            // keeps for this uri.
            filePath = cache.getFilePath(uri);
            Intent intent = new Intent(this, FileDownloader.class);
            intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", uri);
            intent.putExtra("net.mivorio.dev522446.app498195.extra.TO_PATH", filePath);
            // The downloader asks for audio and is told that a text/html reply is unacceptable.
            intent.putExtra("net.mivorio.dev522446.app498195.extra.ACCEPT_HEADER", "audio/*");
            intent.putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", autoPlay);
            intent.putExtra("net.mivorio.dev522446.app498195.extra.OVERWRITE", false);
            List<String> badTypes = new ArrayList<String>();
            badTypes.add("text/html");
            intent.putStringArrayListExtra("net.mivorio.dev522446.app498195.extra.UNACCEPTABLE_MIME_TYPES", (ArrayList<String>) badTypes);
            startService(intent);
            return true;
        }
        return false;
    }

    /**
     * Sends ERROR with no ERROR_MESSAGE. Besides the downloader receiver, the loader and saver
     * receivers also use it when their work fails.
     */
    final void broadcastError() {
        Intent in = new Intent();
        in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.FILE", "");
        sendBroadcast(in);
    }

    /**
     * Re-broadcasts the downloader's progress event with the uri and target path.
     */
    final void broadcastDownloading(String url, String path) {
        Intent in = new Intent();
        in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DOWNLOADING");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", url);
        in.putExtra("net.mivorio.dev522446.app498195.extra.TO_PATH", path);
        sendBroadcast(in);
    }

    /**
     * The state goes out as its enum name in STATUS and the uri as FILE, so a receiver can turn it
     * back with CacheState.valueOf.
     */
    final void broadcastStatusChange(String url, CacheState state) {
        Intent in = new Intent();
        in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.STATUS_CHANGE");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.STATUS", state.name());
        in.putExtra("net.mivorio.dev522446.app498195.extra.FILE", url);
        sendBroadcast(in);
    }

    @Override
    public final boolean contains(String uri) {
        return cache != null ? cache.contains(uri): false;
    }

    final void broadcastDeleted(String url, String path) {
        Intent in = new Intent();
        in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.DELETED");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", url);
        in.putExtra("net.mivorio.dev522446.app498195.extra.TO_PATH", path);
        sendBroadcast(in);
    }

    @Override
    public final boolean isCached(String uri) {
        return cache != null ? cache.isCached(uri) : false;
    }

    @Override
    public final CacheState getState(String uri) {
        if (cache != null) return cache.getState(uri);
        return CacheState.NONE;
    }

    /**
     * Uses the same ERROR action as broadcastError; listeners tell the two apart by the presence
     * of ERROR_MESSAGE and a non-empty FILE.
     */
    final void broadcastErrorMessage(String url,String errorMessage) {
        Intent in = new Intent();
        in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE", errorMessage);
        in.putExtra("net.mivorio.dev522446.app498195.extra.FILE", url);
        sendBroadcast(in);
    }

    @Override
    public final String getFilePath(String uri) {
        return cache != null ? cache.getFilePath(uri) : "";
    }

    @Override
    public final String getTempPath(String path) {
        return cache != null ? cache.getTempPath(path) : "";
    }

    @Override
    public final String createFilePath(String uri) {
        return cache != null ? cache.createFilePath(uri): "";
    }

    /**
     * Starts AudioCacheLoader with only the file name; the loaded map arrives later in the LOADED
     * reply. Null or empty names, and the name already loading, are skipped. A pending load for
     * this name is cleared so the saver receiver does not start it a second time.
     */
    final void loadCache(String file) {
        if (file != null && file.length() > 0) {
            if (cache != null && !file.equals(loadingFileName)) {
                Intent i = new Intent(this, AudioCacheLoader.class);
                i.putExtra("net.mivorio.dev522446.app498195.extra.FILENAME", file);
                loading = true;
                loadingFileName = file;
                startService(i);
                if (file.equals(pendingLoadFileName)) pendingLoadFileName = "";
            }
        }
    }

    /**
     * There are three cases. If no cache file is current, the file loads at once. If the request
     * names the current file, nothing loads and any pending load is dropped. Otherwise the current
     * file is saved and the load waits in pendingLoadFileName.
     */
    public final void requestLoad(String file) {
        if (file != null && file.length() > 0) {
            if (cacheFileName != null && cacheFileName.length() != 0) {
                if (!file.equals(cacheFileName)) {
                    // the current cache is saved first; the saver receiver then loads the pending file
                    pendingLoadFileName = file;
                    saveCache(cacheFileName);
                } else {
                    pendingLoadFileName = "";
                }
            } else {
                loadCache(file);
            }
        }
    }

    /**
     * Only an entry in DOWNLOADING state sends a CANCEL request to FileDownloader; every other
     * state sends nothing. The downloader's CANCELLED broadcast later sets the entry to CANCELLED.
     */
    public final void cancelDownload(String uri) {
        if (cache != null && uri != null && uri.length() > 0) {
            CacheState state = cache.getState(uri);

            if (state != null) {
                switch (state) {
                    case DOWNLOADING:
                        // The action tells FileDownloader to cancel rather than start, and the uri
                        // extra names which download.
                        Intent intent = new Intent("net.mivorio.dev522446.app498195.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
                        intent.putExtra("net.mivorio.dev522446.app498195.extra.FROM_URI", uri);
                        startService(intent);
                        break;
                    case QUEUED:
                        break;
                }

            }
        }
    }

    /**
     * Returns true whenever the uri is marked cached and the checks pass, even when no path is
     * recorded. Returns false otherwise, including when ConnectivityHelper reports no connection.
     * An existing file goes to ExistingFileTask with an AlreadyCachedCallback for that uri and
     * path. A missing file only unmarks the entry and sets it READY.
     */
    public final boolean deleteCached(String uri) {
        if (cache != null && uri != null && uri.length() > 0 && ConnectivityHelper.isConnected()) {
            if (cache.isCached(uri)) {
                String filePath = cache.getFilePath(uri);
                if (filePath != null && filePath.length() > 0) {
                    File f = new File(filePath);
                    if (f.exists()) {
                        ExistingFileTask existingFileTask = new ExistingFileTask(new AlreadyCachedCallback(this, uri, filePath));
                        existingFileTask.execute(new String[]{filePath});
                    } else {
                        cache.setCached(uri, false);
                        cache.setState(uri, CacheState.READY);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sent by the saver receiver for the file whose save finished.
     */
    final void broadcastSaved(String file) {
        Intent in = new Intent();
        in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.SAVED");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.FILENAME", file);
        sendBroadcast(in);
    }

    /**
     * Sent by the loader receiver after the new map has replaced cache.
     */
    final void broadcastLoaded(String file) {
        Intent in = new Intent();
        in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.LOADED");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.FILENAME", file);
        sendBroadcast(in);
    }

    /**
     * Shared by the loader and saver receivers when their work is cancelled.
     */
    final void broadcastCancelled(String file) {
        Intent in = new Intent();
        in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.CANCELLED");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.FILENAME", file);
        sendBroadcast(in);
    }

    /**
     * Sends ERROR naming a file, with no ERROR_MESSAGE.
     */
    final void broadcastFileError(String file) {
        Intent in = new Intent();
        in.setAction("net.mivorio.dev522446.app498195.AudioCache.broadcast.ERROR");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("net.mivorio.dev522446.app498195.extra.FILE", file);
        sendBroadcast(in);
    }

    public AudioCacheService() {
    }

    /**
     * Each bind gets a new ServiceBinder around this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    /**
     * ConnectivityHelper is initialised first, because startDownload and deleteCached call
     * isConnected.
     */
    @Override
    public void onCreate() {
        ConnectivityHelper.init(this);
        // The map is replaced when it is null or the AudioCacheMap.EMPTY instance, so the listener
        // below is set on a map owned by this service.
        if (cache == null || cache == AudioCacheMap.EMPTY) cache = new AudioCacheMap();
        cache.setListener(new CacheMapListener(this));
        if (downloaderReceiver == null) {
            // Listens for the four FileDownloader broadcasts that FileDownloaderReceiver handles.
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("net.mivorio.dev522446.app498195.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("net.mivorio.dev522446.app498195.FileDownloader.broadcast.CANCELLED");
            filter.addAction("net.mivorio.dev522446.app498195.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);
            if (downloaderReceiver != null)
            registerLocalReceiver(downloaderReceiver, filter);
        }
        if (saverReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);
            if (saverReceiver != null) {
                registerLocalReceiver(saverReceiver, filter);
                // A freshly registered saver receiver starts with no save in flight and an empty
                // name, so saveCache compares against "" rather than null.
                saving = false;
                savingFileName = "";
            }
        }
        if (loaderReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev522446.app498195.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("net.mivorio.dev522446.app498195.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null) {
                // The loader state is reset in the same way, giving loadCache an empty name to
                // compare against.
                registerLocalReceiver(loaderReceiver, filter);
                loading = false;
                loadingFileName = "";
            }
        }
    }

    /**
     * Returning true asks the system to call onRebind when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    /**
     * Receivers are unregistered and savingFileName is reset first, so the final saveCache below
     * is not skipped as a duplicate. Its reply no longer reaches a receiver. The map goes into the
     * saver intent before cache is nulled, so this order must stay.
     */
    @Override
    public void onDestroy() {
        if (downloaderReceiver != null) {
            this.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            this.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFileName = "";
        }
        if (loaderReceiver != null) {
            this.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFileName = "";
        }
        saveCache(cacheFileName);
        if (cache != null) {
            cache.setListener((CacheListener)null);
        }
        cache = null;
    }

    /**
     * Dispatches on the intent action. START and SET_ITEM do nothing beyond starting the service.
     * START_NOT_STICKY keeps the system from recreating the service just to resume after it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int streamId) {
        String action = intent.getAction();
        if (action.equals("net.mivorio.dev522446.app498195.AudioCache.action.START")) {
        } else if (action.equals("net.mivorio.dev522446.app498195.AudioCache.action.SAVE_CACHE")) {
            String file = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FILENAME");
            // With no FILENAME extra, a save and a load both use the same default file, so the two
            // pair up.
            if (file == null || file.length() == 0) file = "net.mivorio.dev522446.app498195_cache.dat";
            saveCache(file);
        } else if (action.equals("net.mivorio.dev522446.app498195.AudioCache.action.LOAD_CACHE")) {
            String file = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FILENAME");
            if (file == null || file.length() == 0) file = "net.mivorio.dev522446.app498195_cache.dat";
            loadCache(file);
        } else if (action.equals("net.mivorio.dev522446.app498195.AudioCache.action.SET_ITEM")) {
        } else if (action.equals("net.mivorio.dev522446.app498195.AudioCache.action.DOWNLOAD")) {
            String url = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FROM_URI");
            boolean overWrite = intent.getBooleanExtra("net.mivorio.dev522446.app498195.extra.OVERWRITE", false);
            boolean autoPlay = intent.getBooleanExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
            this.startDownload(url, overWrite, autoPlay);
        } else if (action.equals("net.mivorio.dev522446.app498195.AudioCache.action.DELETE")) {
            String url = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FROM_URI");
            this.deleteCached(url);
        }
        return START_NOT_STICKY;
    }

    /**
     * Each branch acts only when FILENAME equals loadingFileName, so replies for an older or
     * unknown load are dropped.
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver
    {
        final AudioCacheService service;

        public AudioCacheLoaderReceiver(AudioCacheService service) {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if("net.mivorio.dev522446.app498195.AudioCacheLoader.broadcast.LOADED".equals(action)){
                String file = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FILENAME");
                if (file != null && file.equals(service.loadingFileName)) {
                    // The file is recorded as the current cache file so later saves and
                    // requestLoad compare against it.
                    service.cacheFileName = file;
                    service.cache = (AudioCacheMap) intent.getParcelableExtra("net.mivorio.dev522446.app498195.extra.AUDIO_CACHE");
                    if (file.equals(service.pendingLoadFileName)) service.pendingLoadFileName = "";
                    // The new map gets a CacheLoadedListener built around this receiver, not the
                    // CacheMapListener set in onCreate.
                    service.cache.setListener(new CacheLoadedListener(this));
                    service.broadcastLoaded(file);
                    // The loading state is cleared only after LOADED has been re-broadcast.
                    service.loading = false;
                    service.loadingFileName = "";
                }
            } else if("net.mivorio.dev522446.app498195.AudioCacheLoader.broadcast.CANCELLED".equals(action)){
                String file = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FILENAME");
                if (file != null && file.equals(service.loadingFileName)) {
                    service.broadcastCancelled(file);
                    service.loading = false;
                    service.loadingFileName = "";
                }
            } else if("net.mivorio.dev522446.app498195.AudioCacheLoader.broadcast.ERROR".equals(action)){
                String file = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FILENAME");
                if (file != null && file.equals(service.loadingFileName)) {
                    service.broadcastError();
                    service.loading = false;
                    service.loadingFileName = "";
                }
            }
        }
    }

    /**
     * On SAVED, CANCELLED or ERROR for the file in flight, it clears the saving state and then
     * starts any pending load. A load therefore still goes ahead after a cancelled or failed save.
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver
    {
        final AudioCacheService service;

        public AudioCacheSaverReceiver(AudioCacheService service) {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if("net.mivorio.dev522446.app498195.AudioCacheSaver.broadcast.SAVED".equals(action)){
                String file = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FILENAME");
                if (file != null && file.equals(service.savingFileName)) {
                    service.broadcastSaved(file);
                    service.saving = false;
                    service.savingFileName = "";
                    // Saving is already cleared here, so loadCache runs without waiting. The
                    // pending name is emptied afterwards as well as inside loadCache.
                    if (service.pendingLoadFileName != null && service.pendingLoadFileName.length() > 0) {
                        service.loadCache(service.pendingLoadFileName);
                        service.pendingLoadFileName = "";
                    }
                }
            } else if("net.mivorio.dev522446.app498195.AudioCacheSaver.broadcast.CANCELLED".equals(action)){
                String file = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FILENAME");
                if (file != null && file.equals(service.savingFileName)) {
                    service.broadcastCancelled(file);
                    service.saving = false;
                    service.savingFileName = "";
                    if (service.pendingLoadFileName != null && service.pendingLoadFileName.length() > 0) {
                        service.loadCache(service.pendingLoadFileName);
                        service.pendingLoadFileName = "";
                    }
                }
            } else if("net.mivorio.dev522446.app498195.AudioCacheSaver.broadcast.ERROR".equals(action)){
                String file = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FILENAME");
                if (file != null && file.equals(service.savingFileName)) {
                    service.broadcastError();
                    service.saving = false;
                    service.savingFileName = "";
                    if (service.pendingLoadFileName != null && service.pendingLoadFileName.length() > 0) {
                        service.loadCache(service.pendingLoadFileName);
                        service.pendingLoadFileName = "";
                    }
                }
            }
        }
    }

    /**
     * Downloader broadcasts for uris the map does not contain are ignored. DOWNLOADING and
     * DOWNLOADED are re-broadcast; a cancellation only updates the entry state.
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver
    {
        final AudioCacheService service;

        public FileDownloaderReceiver(AudioCacheService service) {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if("net.mivorio.dev522446.app498195.FileDownloader.broadcast.DOWNLOADING".equals(action)){
                String url = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FROM_URI");
                if ((url != null) && (url.length() > 0)) {
                    if (service.cache.contains(url)) {
                        String path = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.TO_PATH");
                        service.cache.setState(url, CacheState.DOWNLOADING);
                        service.broadcastDownloading(url, path);
                    }
                }
            }
            // This is a plain if rather than else if, but the actions differ, so at most one
            // branch runs for a broadcast.
            if("net.mivorio.dev522446.app498195.FileDownloader.broadcast.DOWNLOADED".equals(action)){
                String url = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FROM_URI");
                if ((url != null) && (url.length() > 0)) {
                    if (service.cache.contains(url)) {
                        String path = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.TO_PATH");
                        // Marking the entry cached lets a later startDownload without overWrite
                        // find the file and report ALREADY_IN_CACHE.
                        service.cache.setCached(url, true);
                        service.cache.setState(url, CacheState.DOWNLOADED);
                        boolean autoPlay = intent.getBooleanExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
                        service.broadcastDownloaded(url, path, autoPlay);
                    }
                }
            } else if("net.mivorio.dev522446.app498195.FileDownloader.broadcast.CANCELLED".equals(action)){
                String url = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FROM_URI");
                if ((url != null) && (url.length() > 0)) {
                    if (service.cache.contains(url)) {
                        // The state is set to CANCELLED with no re-broadcast; the service-level
                        // CANCELLED broadcast is used only for cache files.
                        service.cache.setState(url, CacheState.CANCELLED);
                    }
                }
            } else if("net.mivorio.dev522446.app498195.FileDownloader.broadcast.ERROR".equals(action)){
                String url = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.FROM_URI");
                if ((url != null) && (url.length() > 0)) {
                    if (service.cache.contains(url)) {
                        // The entry becomes ERROR before either error broadcast goes out.
                        service.cache.setState(url, CacheState.ERROR);
                        String message = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE");
                        if (message != null && message.length() > 0) {
                            // When the downloader supplies a message, it is sent as the ERROR_MESSAGE
                            // extra of the ERROR broadcast, with the uri as FILE. Without one, the
                            // error is sent with an empty FILE.
                            service.broadcastErrorMessage(url, message);
                        } else {
                            // With no message from the downloader, the uri is left out of the
                            // error broadcast.
                            service.broadcastError();
                        }
                    }
                }
            }
        }
    }
}
