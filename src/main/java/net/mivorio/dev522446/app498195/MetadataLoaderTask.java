package net.mivorio.dev522446.app498195;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Reads tags from a local audio asset off the main thread and passes the result to a
 * TrackInfoListener on the main thread.
 */
public final class MetadataLoaderTask extends AsyncTask<AssetFileDescriptor, Void, TrackInfo> implements LoadTask {
    private TrackInfoListener listener;

    /**
     * Construct with the listener for the returned metadata.
     *
     * @param listener to notify when metadata extraction completes
     */
    public MetadataLoaderTask(TrackInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the metadata for the given track.
     *
     * @param afd identifies the track to read
     * @return the metadata, or {@link TrackInfo#empty()} if it could not be read
     */
    private static TrackInfo extractMetadata(AssetFileDescriptor... afd) {
        // The retriever is released in the finally block on every path that sets a data source.
        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Only the first descriptor is read. If it is null, the task returns the empty TrackInfo
        // without reading anything.
        if (afd[0] != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = afd[0];
                mmr.setDataSource(
                        assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                return readTrackInfo(mmr);
            } catch (IllegalArgumentException ex) {
                // A failure to read the data source or tags does not propagate. Execution falls
                // through and the task returns TrackInfo.empty().
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } finally {
                release(mmr);
            }
        }

        return TrackInfo.empty();
    }

    /**
     * Releases the retriever; since API 29 release() declares an IOException.
     */
    static void release(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the tags of the retriever's data source; FileLoadTask shares it.
     */
    static TrackInfo readTrackInfo(MediaMetadataRetriever mmr) {
        // Fall back to the album artist when the track has no artist.
        return new TrackInfoBuilder()
                .setTitle(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                .setArtist(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) == null ?
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST) : mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST))
                .setAlbum(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                .setYear(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                .setDuration(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                .setGenre(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                .build();
    }

    @Override
    protected TrackInfo doInBackground(AssetFileDescriptor... afd) {
        return extractMetadata(afd);
    }

    /**
     * Drops the listener so no result is delivered after cancellation.
     */
    @Override
    protected void onCancelled() {
        // Clearing the listener here ensures a late result cannot reach a screen that has already
        // been dismissed.
        listener = null;
    }

    @Override
    protected void onPostExecute(TrackInfo metadata) {
        // Both checks are needed, because the result can arrive after cancel(true) has been
        // called.
        if (!isCancelled() && listener != null) {
            listener.onTrackInfo(metadata);
        }
    }
}
