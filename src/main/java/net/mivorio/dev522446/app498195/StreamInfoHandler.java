/*
 * Turns stream metadata for an item into the Audio72302 activity's track-info fields and shows
 * dialog 2, after removing dialog 3 and calling clearTrackInfoTask. When metadata is present, the
 * title gains the current song and the shoutcast text lists status and listener figures; artist,
 * album and year are always blank.
 */
package net.mivorio.dev522446.app498195;

final class StreamInfoHandler implements MetadataListener {

    private final Audio72302 activity;
    private final AudioItem item;

    StreamInfoHandler(Audio72302 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata result) {
        activity.removeDialog(3);
        activity.clearTrackInfoTask();
        // Compared by reference, so only the StreamMetadata.empty() instance itself counts as no
        // data, the same as null.
        if (result != null && result != StreamMetadata.empty()) {
            String crlf = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                // Example: title "Radio" and song "Track" give "Radio", a blank line, then
                // "Track".
                activity.trackInfoTitle = item.getTitle() + crlf + crlf + result.getSongTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }

            // A status of 0 picks the offline string and any other value picks online; the five
            // parts are joined by the line separator.
            activity.trackInfoShoutcast = (result.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)) + crlf + activity.getString(R.string.metadata_current_listeners, result.getCurrentListeners(), result.getUniqueListeners()) + crlf + activity.getString(R.string.metadata_peak_listeners, result.getPeakListeners()) + crlf + activity.getString(R.string.metadata_max_listeners, result.getMaxListeners()) + crlf + activity.getString(R.string.metadata_bitrate, result.getBitrate());
        } else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }

        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        activity.resetTrackInfoScroll();
        activity.showingTrackInfo = true;
        activity.clearPendingTrackInfoItem();
        activity.showDialog(2);
    }
}
