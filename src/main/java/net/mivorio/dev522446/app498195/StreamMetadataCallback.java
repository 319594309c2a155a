/*
 * Handles stream metadata for one item on an Audio72251 activity, filling its info fields and
 * showing dialog 2 after removing dialog 3 and clearing infoTask. The logic matches the Audio72247
 * variant but writes the info* fields.
 */
package net.mivorio.dev522446.app498195;

final class StreamMetadataCallback implements MetadataListener {

    StreamMetadataCallback(Audio72251 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        activity.removeDialog(3);
        activity.infoTask = null;

        // Null and the exact StreamMetadata.empty() instance both leave only the item title and an
        // empty status.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            activity.infoTitle = item.getTitle();
            activity.infoStatus = "";
        } else {
            String ln = System.getProperty("line.separator");
            String song_title = metadata.getSongTitle();
            // Example: title "Radio" and song "Tune" give "Radio", a blank line, "Tune"; an empty
            // song gives "Radio".
            if (song_title.length() > 0) {
                activity.infoTitle = item.getTitle()+ln+ln+metadata.getSongTitle();
            } else {
                activity.infoTitle = item.getTitle();
            }
            // Status is online for any non-zero value; the listener, peak, max and bitrate lines
            // follow, each from a formatted resource.
            activity.infoStatus = (new StringBuilder())
                .append(metadata.getStatus() != 0
                    ? activity.getString(R.string.metadata_status_online)
                    : activity.getString(R.string.metadata_status_offline))
                .append(ln)
                .append(activity.getString(R.string.metadata_current_listeners, new Object[] {
                    Integer.valueOf(metadata.getCurrentListeners()),
                    Integer.valueOf(metadata.getUniqueListeners())}))
                .append(ln)
                .append(activity.getString(R.string.metadata_peak_listeners, new Object[] {
                    Integer.valueOf(metadata.getPeakListeners())}))
                .append(ln)
                .append(activity.getString(R.string.metadata_max_listeners, new Object[] {
                    Integer.valueOf(metadata.getMaxListeners())}))
                .append(ln)
                .append(activity.getString(R.string.metadata_bitrate, new Object[] {
                    Integer.valueOf(metadata.getBitrate())}))
                .toString();
        }

        // These fields have no stream source, so they are cleared so that earlier values do not
        // show.
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoYear = "";
        activity.infoDescription = item.getDescription();
        activity.infoScrollY = 0;
        activity.infoDialogVisible = true;
        activity.pendingItem = null;
        activity.showDialog(2);
    }

    final Audio72251 activity;
    final AudioItem item;
}
