/*
 * Ends the lookup by removing dialog 3 and dropping loadTask before any field is set.
 */
package net.mivorio.dev522446.app498195;

/**
 * Fills the track-info fields from a live stream's metadata and shows dialog 2.
 */
final class RemoteArtworkCallback implements MetadataListener {
    final Audio72344 audio;
    final AudioItem item;

    RemoteArtworkCallback(Audio72344 owner, AudioItem item) {
        audio = owner;
        this.item = item;
    }

    @Override
    public void onMetadata(StreamMetadata metadata) {
        audio.removeDialog(3);
        audio.loadTask = null;
        // A missing result shows the item title alone, with no stream block.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        } else {
            String lineSep = System.getProperty("line.separator");
            // A non-empty song title follows the item title after a blank line; for example, item
            // title T and song S give T, two line separators, then S.
            audio.trackInfoTitle = metadata.getSongTitle().length() > 0
                    ? item.getTitle() + lineSep + lineSep + metadata.getSongTitle() : item.getTitle();
            // A status of 0 reads offline and any other value online. The five lines are joined
            // with the platform line separator, and the listener counts and bitrate fill the
            // format arguments.
            audio.trackInfoShoutcast = (metadata.getStatus() != 0
                    ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline)) + lineSep
                    + audio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(),
                            metadata.getUniqueListeners()) + lineSep
                    + audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + lineSep
                    + audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + lineSep
                    + audio.getString(R.string.metadata_bitrate, metadata.getBitrate());
        }
        // Stream metadata has no artist, album or year, so these are blanked rather than keeping
        // earlier values.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
        // The scroll resets to the top, and showingTrackInfo is set before showDialog so it
        // already holds when dialog 2 opens.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoItem = null;
        audio.showDialog(2);
    }
}
