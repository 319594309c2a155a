package net.mivorio.dev522446.app498195;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. The uri is a file name relative to the playlist's asset folder for an
 * asset, or a URL for a remote file or a live stream; it is also the track's cache key.
 */
public class AudioItem implements Parcelable {
    /**
     * EMPTY has a null type, so getTrackType reports ASSET while isAsset, isCacheable and isRemote
     * are all false.
     */
    private static final AudioItem EMPTY = new AudioItem("", "", "", null);

    private final String uri;
    private final String title;
    private final String description;
    private final PlayerType trackType;

    AudioItem(final String uri, final String title, final String description, final PlayerType trackType) {
        // Nulls become "" so isSameItem can call equals without a null check.
        this.uri = uri != null ? uri : "";
        this.title = title != null ? title : "";
        this.description = description != null ? description : "";
        this.trackType = trackType;
    }

    /** The "no item" placeholder: it is the same item as no real track. */
    public static AudioItem empty() {
        return EMPTY;
    }

    /** Null-safe: false when either item is null. */
    public static boolean isSameTrack(final AudioItem a, final AudioItem b) {
        return a != null && a.isSameItem(b);
    }

    public boolean isSameItem(final AudioItem other) {
        // The description is not compared. Two items differing only in description are the same
        // track, and a null type matches only a null type.
        return other != null && uri.equals(other.uri) && title.equals(other.title) && trackType == other.trackType;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public String getDescription() {
        return description;
    }

    // The track arrays carry no artist, album, year or genre, so these are always empty; the
    // share text leaves empty ones out.
    public String getArtist() {
        return "";
    }

    public String getAlbum() {
        return "";
    }

    public String getYear() {
        return "";
    }

    public String getGenre() {
        return "";
    }

    /** Never null: the empty item counts as an asset. */
    public PlayerType getTrackType() {
        return trackType != null ? trackType : PlayerType.ASSET;
    }

    public boolean isAsset() {
        return trackType == PlayerType.ASSET;
    }

    /** A remote file, which can be downloaded to the cache. */
    public boolean isCacheable() {
        return trackType == PlayerType.REMOTE;
    }

    /** Played from the network (a remote file or a live stream), so its URI is worth sharing. */
    public boolean isRemote() {
        return trackType == PlayerType.REMOTE || trackType == PlayerType.STREAM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(description);
        // A null type is written as a null string, so every item takes four strings in the parcel.
        dest.writeString(trackType != null ? trackType.name() : null);
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(final Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order: uri,
            // title, description, type.
            return new AudioItem(in.readString(), in.readString(), in.readString(), PlayerType.parse(in.readString()));
        }

        @Override
        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };
}
