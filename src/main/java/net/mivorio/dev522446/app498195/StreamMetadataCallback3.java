/*
 * Fills Audio72300's track-info fields from stream metadata once it arrives, then shows the info
 * dialog. It first removes the dialog with id 3 and drops the info task. It builds the title and a
 * listener summary from the metadata, or falls back to the item's own title when there is none.
 * Tag fields are blanked, the scroll position and pending item are reset, and the dialog with id 2
 * is shown.
 */
package net.mivorio.dev522446.app498195;

final class StreamMetadataCallback3 implements MetadataListener {
    final Audio72300 activity;
    final AudioItem item;


    StreamMetadataCallback3(Audio72300 audio, AudioItem item) {
        this.activity = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        activity.removeDialog(3);
        Audio72300.clearInfoTask(activity);

        // An object identical to StreamMetadata.empty() is treated like null; the test compares
        // references, not contents.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");

            // Example: for an item titled A with song title B, the title becomes A, two line
            // separators, then B; an empty song title leaves just A.
            if (metadata.getSongTitle().length() > 0) {
                activity.trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }

            // Five lines joined by the platform line separator: online or offline status, current
            // and unique listeners, peak listeners, maximum listeners, and bitrate. Any nonzero
            // status counts as online.
            activity.trackInfoShoutcast =
                    ((metadata.getStatus() != 0) ?
                            activity.getString(R.string.metadata_status_online) :
                            activity.getString(R.string.metadata_status_offline)
                    ) + newline +
                            activity.getString(R.string.metadata_current_listeners,
                                    metadata.getCurrentListeners(), metadata.getUniqueListeners()) + newline +
                            activity.getString(R.string.metadata_peak_listeners,
                                    metadata.getPeakListeners()) + newline +
                            activity.getString(R.string.metadata_max_listeners,
                                    metadata.getMaxListeners()) + newline +
                            activity.getString(R.string.metadata_bitrate,
                                    metadata.getBitrate());
        } else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }

        // Stream metadata supplies no tags, so these are blanked to avoid showing values from a
        // previously viewed track.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";

        activity.trackInfoDescription = item.getDescription();

        // Scroll and pending-item state are reset before the dialog with id 2 is shown, so it
        // opens at the top for this item.
        Audio72300.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;

        Audio72300.clearTrackInfoItem(activity);
        activity.showDialog(2);
    }
}
