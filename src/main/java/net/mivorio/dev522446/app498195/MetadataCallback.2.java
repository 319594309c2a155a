package net.mivorio.dev522446.app498195;

/**
 * Fills the track-info fields from stream metadata and shows dialog 2 in place of progress dialog
 * 3.
 */
final class MetadataCallback implements MetadataListener {
    final Audio72303 audio;
    final AudioItem item;

    MetadataCallback(Audio72303 audio72303, AudioItem audioItem) {
        this.audio = audio72303;
        this.item = audioItem;
    }

    @Override // net.mivorio.dev522446.app498195.MetadataListener
    public final void onMetadata(StreamMetadata metadata) {
        this.audio.removeDialog(3);
        Audio72303.clearInfoTask(this.audio);
        // Both null and the shared empty instance from StreamMetadata.empty() fall back to the plain
        // item title with no stream details.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            this.audio.trackInfoTitle = this.item.getTitle();
            this.audio.trackInfoShoutcast = "";
        } else {
            String nl = System.getProperty("line.separator");
            // The stream title is only appended after a blank line when it is non-empty.
            if (metadata.getSongTitle().length() > 0) {
                this.audio.trackInfoTitle = this.item.getTitle() + nl + nl + metadata.getSongTitle();
            } else {
                this.audio.trackInfoTitle = this.item.getTitle();
            }
            // getStatus() picks online or offline; the lines that follow hold current, peak and max
            // listeners and the bitrate, one per line.
            this.audio.trackInfoShoutcast = ((metadata.getStatus() != 0 ? this.audio.getString(R.string.metadata_status_online) : this.audio.getString(R.string.metadata_status_offline)) + nl + this.audio.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())}) + nl + this.audio.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(metadata.getPeakListeners())}) + nl + this.audio.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(metadata.getMaxListeners())}) + nl + this.audio.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(metadata.getBitrate())})).toString();
        }
        // Stream metadata has no artist, album or year, so stale values from an earlier track are
        // cleared.
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        Audio72303.resetTrackInfoScroll(this.audio);
        // The flag is set before the dialog is shown; the cancel and click listeners reset it.
        this.audio.showingTrackInfo = true;
        Audio72303.clearTrackInfoItem(this.audio);
        this.audio.showDialog(2);
    }
}
