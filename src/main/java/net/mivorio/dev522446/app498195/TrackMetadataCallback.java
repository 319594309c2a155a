/*
 * Fills Audio72301's track-info fields from stream metadata and shows the info dialog with id 2
 * after removing the one with id 3. Null metadata, or the exact StreamMetadata.empty() object,
 * leaves only the item's title. Otherwise the song title is appended after two line separators,
 * and a five-line status and listener summary is built. Tag fields are blanked, and scroll,
 * pending item and refreshTask are reset.
 */
package net.mivorio.dev522446.app498195;

final class TrackMetadataCallback implements MetadataListener {
	final Audio72301 activity;
    final AudioItem item;

    TrackMetadataCallback(Audio72301 audio, AudioItem item) {
        activity = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        activity.removeDialog(3);
        // refreshTask is cleared here, not in a separate helper, so the next request can start a
        // new task.
        activity.refreshTask = null;
        // The empty() check compares references, so another metadata object with empty contents
        // still goes through the formatting branch.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        } else {
            String newline = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                activity.trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            // Any nonzero status reads as online. The listener counts and bitrate are boxed
            // explicitly for the format arguments, which yields the same strings as autoboxing.
            activity.trackInfoShoutcast = (metadata.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)) + newline
                    + activity.getString(R.string.metadata_current_listeners, Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())) + newline
                    + activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())) + newline
                    + activity.getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())) + newline
                    + activity.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate()));
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        // Reset to 0 so the dialog opens at the top rather than where a previous track's info was
        // scrolled.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.pendingTrackInfoItem = null;
        activity.showDialog(2);
    }
}
