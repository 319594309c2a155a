/*
 * When stream metadata arrives, closes dialog 3, clears the task and pending item, builds the
 * title and a status block from the metadata, blanks artist, album and year, and opens dialog 2
 * with the item's description.
 */
package net.mivorio.dev522446.app498195;

/**
 * Displays the track info dialog when metadata is retrieved.  This
 * implementation is used for streaming audio.
 */
final class TrackInfoCallback implements MetadataListener {
    final Audio72219 audio;
    final AudioItem item;

    TrackInfoCallback(Audio72219 audio72219, AudioItem audioItem) {
        audio = audio72219;
        item = audioItem;
    }

    @Override
    public void onMetadata(StreamMetadata metadata) {
        audio.removeDialog(3);
        audio.trackInfoTask = null;
        // A null result or the shared empty instance, matched by identity, gives the plain item
        // title and no status block.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        } else {
            String lineSeparator = System.getProperty("line.separator");
            // With a song title, the item title and the song title are joined by two line
            // separators, which leaves a blank line: an item titled Jazz with song title Blue
            // shows Jazz, an empty line, then Blue.
            if (metadata.getSongTitle().length() > 0) {
                audio.trackInfoTitle =
                        item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            // Five lines: online when getStatus is nonzero, otherwise offline; current and unique
            // listeners; peak listeners; maximum listeners; bitrate. Each value is filled into its
            // string resource, and the lines are separated by the platform line separator.
            audio.trackInfoShoutcast =
                    (metadata.getStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline))
                            + lineSeparator
                            + audio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners())
                            + lineSeparator
                            + audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())
                            + lineSeparator
                            + audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())
                            + lineSeparator
                            + audio.getString(R.string.metadata_bitrate, metadata.getBitrate());
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.pendingTrackInfoItem = null;
        audio.showDialog(2);
    }
}
