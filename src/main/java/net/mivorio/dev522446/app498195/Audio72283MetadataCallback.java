/*
 * Builds the Audio72283 screen's track info from a stream metadata result, then removes dialog 3
 * and shows dialog 2. Unlike its Audio72280 counterpart, it clears the task, scroll position and
 * pending item through player methods rather than direct field writes. Usable metadata gives a
 * combined title and a status block; otherwise the plain item title and an empty status are used.
 */
package net.mivorio.dev522446.app498195;

final class Audio72283MetadataCallback implements MetadataListener {
    final Audio72283 player;
    final AudioItem item;

    Audio72283MetadataCallback(Audio72283 audio72283, AudioItem audioItem) {
        player = audio72283;
        item = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        player.removeDialog(3);
        player.clearTrackInfoTask();
        // Only a non-null result that is not the very object returned by empty() is treated as
        // real metadata; the comparison is by identity.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            StringBuilder title = new StringBuilder();
            // A non-empty song title is appended after two line separators, so "Station" and
            // "Tune" give "Station", a blank line, "Tune"; an empty one leaves the item title
            // alone.
            if (metadata.getSongTitle().length() > 0) {
                title.append(item.getTitle()).append(newline).append(newline).append(metadata.getSongTitle());
            } else {
                title.append(item.getTitle());
            }
            player.trackInfoTitle = title.toString();

            StringBuilder info = new StringBuilder();
            int status = metadata.getStatus();
            // A status of 0 reads as offline and any other value as online. The listener counts,
            // peak, max and bitrate lines follow, separated by the platform line separator with no
            // trailing one.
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
        } else {
            player.trackInfoTitle = item.getTitle();
            player.trackInfoShoutcast = "";
        }
        // These three fields are blanked in both branches.
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoDescription = item.getDescription();
        // The scroll offset is reset before the dialog is shown.
        player.resetTrackInfoScroll();
        player.showingTrackInfo = true;
        player.clearPendingTrackInfoItem();
        player.showDialog(2);
    }
}
