/*
 * Turns a stream metadata lookup result into the player's track info fields, then removes dialog 3
 * and opens dialog 2. With usable metadata, the song title is added to the title and a multi-line
 * status block is built. Without it, the plain item title is used and the status text is empty.
 * Artist, album and year are cleared in both cases.
 */
package net.mivorio.dev522446.app498195;

final class Audio72280MetadataCallback implements MetadataListener {
    final Audio72280 player;
    final AudioItem item;

    Audio72280MetadataCallback(Audio72280 audio72280, AudioItem audioItem) {
        player = audio72280;
        item = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        player.removeDialog(3);
        player.trackInfoLoader = null;
        // == compares identity, so besides null only the exact object returned by empty() is
        // treated as no metadata.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            player.trackInfoTitle = item.getTitle();
            player.trackInfoShoutcast = "";
        } else {
            String newline = System.getProperty("line.separator");
            StringBuilder title = new StringBuilder();
            // With a song title the result is the item title, two line separators, then the song;
            // for example, "Station" and "Tune" give "Station", a blank line, "Tune". An empty
            // song title leaves just the item title.
            if (metadata.getSongTitle().length() > 0) {
                title.append(item.getTitle()).append(newline).append(newline).append(metadata.getSongTitle());
            } else {
                title.append(item.getTitle());
            }
            player.trackInfoTitle = title.toString();

            StringBuilder info = new StringBuilder();
            int status = metadata.getStatus();
            // Any nonzero status reads as online and zero reads as offline. The next lines give
            // current and unique listeners, then peak, max and bitrate, each separated by the
            // platform line separator with none after the last.
            info.append(status != 0 ? player.getString(R.string.metadata_status_online) : player.getString(R.string.metadata_status_offline));
            info.append(newline);
            info.append(player.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()));
            info.append(newline);
            info.append(player.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()));
            info.append(newline);
            info.append(player.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()));
            info.append(newline);
            info.append(player.getString(R.string.metadata_bitrate, metadata.getBitrate()));
            player.trackInfoShoutcast = info.toString();
        }
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoDescription = item.getDescription();
        // The dialog opens at the top with the new values.
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.pendingTrackInfoItem = null;
        player.showDialog(2);
    }
}
