/*
 * Callback handed to a live stream metadata lookup for one item. When the result arrives it closes
 * the progress dialog, rewrites every track info field on the screen and opens the info dialog.
 * Artist, album and year are always blanked for a stream. The title and status block depend on
 * whether real metadata came back.
 */
package net.mivorio.dev522446.app498195;

/**
 * Fills the track info of a live stream from its metadata and swaps progress dialog 3 for info
 * dialog 2.
 */
final class Audio72277LiveStreamCallback implements MetadataListener {
    final Audio72277 player;
    final AudioItem item;

    Audio72277LiveStreamCallback(Audio72277 audio72277, AudioItem audioItem) {
        player = audio72277;
        item = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        player.removeDialog(3);
        Audio72277.clearTrackInfoLoading(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoShoutcast = "";
        // A null result or the shared empty metadata leaves just the item title and an empty
        // status field.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String nl = System.getProperty("line.separator");
            // The song title goes after a blank line, e.g. "Station" and "Song" give "Station",
            // two separators, "Song".
            if (metadata.getSongTitle().length() > 0) {
                player.trackInfoTitle += nl + nl + metadata.getSongTitle();
            }
            // The status block has one line each for online or offline, current and unique
            // listeners, peak, maximum and bitrate.
            player.trackInfoShoutcast = (metadata.getStatus() != 0
                    ? player.getString(R.string.metadata_status_online)
                    : player.getString(R.string.metadata_status_offline))
                    + nl + player.getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(), metadata.getUniqueListeners())
                    + nl + player.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())
                    + nl + player.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())
                    + nl + player.getString(R.string.metadata_bitrate, metadata.getBitrate());
        }
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoDescription = item.getDescription();
        Audio72277.resetTrackInfoScroll(player);
        // All fields are set before showDialog(2), so the dialog is opened with the finished
        // values.
        player.showingTrackInfo = true;
        Audio72277.clearTrackInfoFields(player);
        player.showDialog(2);
    }
}
