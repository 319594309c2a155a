package net.mivorio.dev522446.app498195;

/**
 * Receives the tags read by MetadataLoaderTask or FileLoadTask, on the main thread.
 */
public interface TrackInfoListener {
    void onTrackInfo(TrackInfo info);
}
