package net.mivorio.dev522446.app498195;

/**
 * A SHOUTcast server's statistics for a live stream. The listeners compare a result with
 * {@link #empty()} by identity to tell that nothing could be read.
 */
public final class StreamMetadata {
    /**
     * Compared by identity, so a parsed result whose fields are all zero and "" is still not
     * treated as empty.
     */
    private static final StreamMetadata EMPTY = new StreamMetadata(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    StreamMetadata(int currentListeners, int status, int peakListeners, int maxListeners,
            int uniqueListeners, int bitrate, String songTitle) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    /**
     * The one instance that stands for "no statistics".
     */
    public static StreamMetadata empty() {
        // Always returns this same object; building another all-zero instance would not count as
        // "no statistics".
        return EMPTY;
    }

    public int getCurrentListeners() {
        return currentListeners;
    }

    /**
     * 0 when the source is offline, anything else when it is online.
     */
    public int getStatus() {
        return status;
    }

    public int getPeakListeners() {
        return peakListeners;
    }

    public int getMaxListeners() {
        return maxListeners;
    }

    public int getUniqueListeners() {
        return uniqueListeners;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * The song now playing, or "".
     */
    public String getSongTitle() {
        return songTitle;
    }
}
