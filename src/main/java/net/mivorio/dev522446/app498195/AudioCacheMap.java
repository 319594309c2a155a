/*
 * Keeps one CacheItem per uri in a concurrent map that the setters fill on demand through entry().
 * The getters fall back to CacheItem.empty() and never add an entry, so contains() is true only
 * for uris that some setter has touched. State changes go through setState, which calls the
 * listener only when the state really differs. The map travels as a Parcelable, written as a count
 * followed by uri and item pairs, and AudioCacheLoader and AudioCacheSaver read and write its
 * items field directly from the same package.
 */
package net.mivorio.dev522446.app498195;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache entries by uri. Setters create the entry they need; getters answer a neutral value for
 * an unknown uri. The listener, told of state changes, is not parcelled.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable
{
    /** Sentinel for "no map"; AudioCacheService replaces it with a fresh map. */
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    /**
     * Package-visible so the loader, the saver and CREATOR can fill it directly; being a
     * ConcurrentHashMap, it rejects null keys and values, so a null uri throws.
     */
    final Map<String, CacheItem> items = new ConcurrentHashMap<String, CacheItem>();
    private CacheListener listener;

    public AudioCacheMap() {
    }

    private CacheItem entry(String uri) {
        CacheItem item = items.get(uri);
        if (item == null) {
            item = new CacheItem();
            items.put(uri, item);
        }
        return item;
    }

    @Override
    public String getCacheDirPath() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/net.mivorio.dev522446.app498195/cache").getPath();
    }

    @Override
    public CacheItem getItem(String uri) {
        CacheItem item = items.get(uri);
        // The fallback item is not stored, so changing what this returns does not add the uri to
        // the map.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public void setProgress(String uri, int progress) {
        entry(uri).progress = progress;
    }

    @Override
    public void setProgressAndState(String uri, int progress, CacheState state) {
        // Progress is set first, so a listener called from setState already sees the new progress
        // through getItem.
        setProgress(uri, progress);
        setState(uri, state);
    }

    @Override
    public void setFilePath(String uri, String filePath) {
        entry(uri).filePath = filePath;
    }

    @Override
    public void setState(String uri, CacheState state) {
        CacheItem item = entry(uri);
        // Setting the state a uri already has does nothing; for example, two calls with the same
        // state notify the listener only on the first.
        if (item.state != state) {
            item.state = state;
            if (listener != null) listener.onCacheStateChanged(uri, state);
        }
    }

    @Override
    public void setCached(String uri, boolean isCached) {
        entry(uri).cached = isCached;
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean contains(String uri) {
        return items.containsKey(uri);
    }

    @Override
    public boolean isCached(String uri) {
        return getItem(uri).cached;
    }

    @Override
    public CacheState getState(String uri) {
        return getItem(uri).state;
    }

    @Override
    public String getFilePath(String uri) {
        return getItem(uri).filePath;
    }

    @Override
    public String getTempPath(String path) {
        // For example, /cache/audio_ff becomes /cache/audio_ff.tmp.
        return path + ".tmp";
    }

    /** A file in the cache directory named by the uri's hash. */
    @Override
    public String createFilePath(String uri) {
        // Integer.toHexString of the hash: a hash of 255 gives audio_ff, and a negative hash gives
        // eight hex digits, so -1 gives audio_ffffffff.
        return new File(getCacheDirPath(), "audio_" + Integer.toHexString(uri.hashCode())).getPath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first because createFromParcel loops that many times, reading a uri and
        // then a CacheItem, so both sides must keep this order.
        dest.writeInt(items.size());
        for (Map.Entry<String, CacheItem> e : items.entrySet()) {
            dest.writeString(e.getKey());
            e.getValue().writeToParcel(dest, flags);
        }
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            AudioCacheMap map = new AudioCacheMap();
            for (int n = in.readInt(); n > 0; n--) {
                String uri = in.readString();
                map.items.put(uri, CacheItem.CREATOR.createFromParcel(in));
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
