/*
 * Handles stream metadata fetched for one item by filling the Audio72247 activity's shared
 * track-info fields and showing dialog 2, after removing dialog 3 and dropping the finished task.
 * Missing metadata yields just the item title; otherwise a status block is built from localized
 * strings.
 */
package net.mivorio.dev522446.app498195;

final class MetadataCallback2 implements MetadataListener {

    MetadataCallback2(Audio72247 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        activity.removeDialog(3);
        activity.trackInfoTask = null;

        // Both null and the StreamMetadata.empty() instance take this branch; it is an identity
        // comparison, so other empty-looking objects do not.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        } else {
            String ln = System.getProperty("line.separator");
            String song_title = metadata.getSongTitle();
            // Example: title "Radio" with song "Tune" gives "Radio", a blank line, then "Tune"; an
            // empty song title leaves just "Radio".
            if (song_title.length() > 0) {
                activity.trackInfoTitle = item.getTitle()+ln+ln+metadata.getSongTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            // Any non-zero status counts as online. Each line is a formatted resource, joined with
            // the platform line separator and without a trailing separator.
            activity.trackInfoShoutcast = (new StringBuilder())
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

        // Stream items have no artist, album or year, so those are blanked to avoid leftovers from
        // a previous dialog.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        // Resetting scroll to 0 makes the new dialog start at the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.pendingTrackInfoItem = null;
        activity.showDialog(2);
    }

    private final Audio72247 activity;
    private final AudioItem item;
}
