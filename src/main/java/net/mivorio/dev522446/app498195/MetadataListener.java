package net.mivorio.dev522446.app498195;

/**
 * Receives a live stream's statistics read by LiveStreamTask, on the main thread.
 */
public interface MetadataListener {
    /**
     * RemoteArtworkCallback treats null and StreamMetadata.empty() both as no result.
     */
    void onMetadata(StreamMetadata metadata);
}
