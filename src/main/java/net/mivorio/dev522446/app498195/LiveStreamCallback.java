/*
 * Turns stream metadata for a live item into the activity's track-info dialog. It removes dialog
 * 3, clears the old track info, builds the title and stream-detail text from the item and the
 * metadata, blanks artist, album and year, and then shows dialog 2. The item is fixed at
 * construction, so each callback describes the item it was created for.
 */
package net.mivorio.dev522446.app498195;

final class LiveStreamCallback implements MetadataListener {
    final Audio72304 audio;
    final AudioItem item;

    LiveStreamCallback(Audio72304 audio72304, AudioItem audioItem) {
        this.audio = audio72304;
        this.item = audioItem;
    }

    @Override // net.mivorio.dev522446.app498195.MetadataListener
    public final void onMetadata(StreamMetadata metadata) {
        this.audio.removeDialog(3);
        Audio72304.clearTrackInfo(this.audio);
        // Null or the empty instance from StreamMetadata.empty() leaves just the item title and no
        // stream details.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            this.audio.trackInfoTitle = this.item.getTitle();
            this.audio.trackInfoShoutcast = "";
        } else {
            // The platform line separator joins all the lines, and a blank line sits between the
            // item title and the song title.
            String nl = System.getProperty("line.separator");
            // Example: item title "Radio" and song "Tune" give "Radio", a blank line, then "Tune";
            // an empty song title leaves just "Radio".
            if (metadata.getSongTitle().length() > 0) {
                this.audio.trackInfoTitle = this.item.getTitle() + nl + nl + metadata.getSongTitle();
            } else {
                this.audio.trackInfoTitle = this.item.getTitle();
            }
            // Status line from getStatus(), then current, peak and max listener counts and the bitrate,
            // each on its own line.
            this.audio.trackInfoShoutcast = ((metadata.getStatus() != 0 ? this.audio.getString(R.string.metadata_status_online) : this.audio.getString(R.string.metadata_status_offline)) + nl + this.audio.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())}) + nl + this.audio.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(metadata.getPeakListeners())}) + nl + this.audio.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(metadata.getMaxListeners())}) + nl + this.audio.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(metadata.getBitrate())})).toString();
        }
        // These fields are set to empty strings whatever metadata arrived; only the description
        // still comes from the item.
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        Audio72304.showTrackInfoFields(this.audio);
        this.audio.showingTrackInfo = true;
        Audio72304.resetTrackInfoState(this.audio);
        this.audio.showDialog(2);
    }
}
