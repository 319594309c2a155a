package net.mivorio.dev522446.app498195;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the download cache: where the file is, its state, its progress and whether the
 * file is complete in the cache.
 */
public class CacheItem implements Parcelable
{
    /**
     * Starts as "" rather than null, so a fresh entry never writes a null path.
     */
    String filePath = "";
    CacheState state = CacheState.NONE;
    int progress;
    boolean cached;

    /** A new entry, also returned for uris the cache does not know. */
    public static CacheItem empty() {
        return new CacheItem();
    }

    public CacheState getState() {
        return state;
    }

    public boolean isCached() {
        return cached;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        // The state is written by name and read back with valueOf, so this write order must match
        // createFromParcel field for field.
        dest.writeString(state.name());
        dest.writeInt(progress);
        // The boolean goes as 1 or 0 and is read back as != 0.
        dest.writeInt(cached ? 1 : 0);
    }

    public static final Parcelable.Creator<CacheItem> CREATOR = new Parcelable.Creator<CacheItem>() {
        @Override
        public CacheItem createFromParcel(Parcel in) {
            CacheItem item = new CacheItem();
            item.filePath = in.readString();
            item.state = CacheState.valueOf(in.readString());
            item.progress = in.readInt();
            item.cached = in.readInt() != 0;
            return item;
        }

        @Override
        public CacheItem[] newArray(int size) {
            return new CacheItem[size];
        }
    };
}
