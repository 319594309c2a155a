/*
 * Called when stream metadata has loaded for a stream item. It fills the activity's track info
 * fields from the metadata, or from the item alone when none came back. It then prepares the
 * dialog, marks it shown, cancels the info timeout and shows dialog 2. The fields must all be set
 * before showDialog(2), because the dialog reads them.
 */
package net.mivorio.dev522446.app498195;

/**
 * Callback class for showing stream metadata after loading completes.
 */
final class MetadataLoadedCallback2 implements MetadataListener {
    final Audio72356 audio;
    final AudioItem audioItem;

    MetadataLoadedCallback2(Audio72356 audio, AudioItem audioItem) {
        this.audio = audio;
        this.audioItem = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        audio.removeDialog(3);
        // Dialog 3 is removed and the info task cleared first, so a late cancel of that dialog
        // finds no task.
        Audio72356.clearInfoTask(audio);

        // Only the shared empty instance counts as no data, since the check compares references;
        // any other non-null metadata is shown, even if its fields are blank.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");

            if (metadata.getSongTitle().length() > 0) {
                // With song title "S" and item title "T", the title becomes "T", two line
                // separators, then "S".
                audio.trackInfoTitle = audioItem.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                audio.trackInfoTitle = audioItem.getTitle();
            }

            // Build metadata string with listener stats
            // Gather: stream status, current listeners, peak, max, bitrate
            StringBuilder sb = new StringBuilder();
            // Any nonzero status reads as online; only 0 reads as offline.
            sb.append(metadata.getStatus() != 0
                ? audio.getString(R.string.metadata_status_online)
                : audio.getString(R.string.metadata_status_offline));
            sb.append(newline);
            // The five lines hold status, current and unique listeners, peak, max and bitrate;
            // they are joined by line separators with none at the end.
            sb.append(audio.getString(R.string.metadata_current_listeners,
                metadata.getCurrentListeners(), metadata.getUniqueListeners()));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_bitrate, metadata.getBitrate()));
            audio.trackInfoShoutcast = sb.toString();
        } else {
            audio.trackInfoTitle = audioItem.getTitle();
            audio.trackInfoShoutcast = "";
        }

        // Stream metadata carries no artist, album or year, so these are blanked on both paths and
        // values from an earlier item don't remain.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = audioItem.getDescription();
        // The dialog is prepared before the flag is set and dialog 2 is shown, so it opens with
        // the new fields.
        Audio72356.prepareTrackInfoDialog(audio);
        audio.showingTrackInfo = true;
        Audio72356.cancelInfoTimeout(audio);
        audio.showDialog(2);
    }
}
