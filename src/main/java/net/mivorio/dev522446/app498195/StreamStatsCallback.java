/*
 * Fills the info fields from stream metadata for one item and shows dialog 2. Any song title goes
 * under the item title, followed by a block of stream stats. Null metadata, or the instance
 * returned by empty(), gives the plain title and no stats.
 */
package net.mivorio.dev522446.app498195;

final class StreamStatsCallback implements MetadataListener {
    final Audio72349 activity;
    final AudioItem item;

    StreamStatsCallback(Audio72349 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        activity.removeDialog(3);
        Audio72349.clearInfoTask(activity);
        // The check against empty() compares references, so any other instance takes this branch.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            // Lines are joined with the platform line separator.
            String s = System.getProperty("line.separator");
            // The song follows the item title after a blank line. For example, title A and song B
            // give A, newline, newline, B. An empty song title keeps just A.
            if (metadata.getSongTitle().length() > 0)
                activity.infoTitle = (new StringBuilder())
                        .append(item.getTitle()).append(s).append(s)
                        .append(metadata.getSongTitle()).toString();
            else
                activity.infoTitle = item.getTitle();
            // Builds five lines from string resources: online or offline (online when status is
            // nonzero), current and unique listeners, peak listeners, max listeners, and bitrate.
            activity.streamStats = (new StringBuilder())
                    .append(
                            metadata.getStatus() != 0 ? activity
                                    .getString(R.string.metadata_status_online)
                                    : activity
                                            .getString(R.string.metadata_status_offline)).append(s)
                    .append(
                            activity.getString(R.string.metadata_current_listeners, new Object[] {
                                    Integer.valueOf(metadata.getCurrentListeners()),
                                    Integer.valueOf(metadata.getUniqueListeners()) }))
                    .append(s)
                    .append(
                            activity.getString(R.string.metadata_peak_listeners, new Object[] { Integer
                                    .valueOf(metadata.getPeakListeners()) }))
                    .append(s)
                    .append(
                            activity.getString(R.string.metadata_max_listeners, new Object[] { Integer
                                    .valueOf(metadata.getMaxListeners()) }))
                    .append(s)
                    .append(
                            activity.getString(R.string.metadata_bitrate, new Object[] { Integer
                                    .valueOf(metadata.getBitrate()) })).toString();
        } else {
            activity.infoTitle = item.getTitle();
            activity.streamStats = "";
        }
        // On both metadata paths, artist, album and genre are blanked.
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoDescription = item.getDescription();
        Audio72349.resetInfoScroll(activity);
        activity.infoDialogShown = true;
        Audio72349.clearPendingItem(activity);
        activity.showDialog(2);
    }
}
