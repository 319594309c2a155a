package net.mivorio.dev522446.app498195;

/** Callback handler for metadata query */
final class MetadataCallbackHandlerAlt implements MetadataListener {
    /**
     * Fills the info fields from stream metadata and shows the info dialog.
     */
    private final Audio72339 audio;
    private final AudioItem item;

    MetadataCallbackHandlerAlt(final Audio72339 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * An empty or null result still shows the dialog with just the title, so the user always gets
     * an answer.
     */
    @Override
    public final void onMetadata(final StreamMetadata metadata) {
        // Dismiss the waiting dialog
        this.audio.removeDialog(3);

        // Clear the finished lookup task
        this.audio.clearInfoTask();

        // Figure out whether the result represents a valid download or not
        if (metadata != null && metadata != StreamMetadata.empty()) {
            // The platform line separator splits the title from the song title and puts each
            // status line on its own line.
            final String LS = System.getProperty("line.separator");

            // Download succeeded and metadata retrieved
            if (metadata.getSongTitle().length() > 0) {
                // Title and song title
                this.audio.infoTitle = this.item.getTitle() + LS + LS + metadata.getSongTitle();
            } else {
                // Regular title
                this.audio.infoTitle = this.item.getTitle();
            }

            // Status, listener and bitrate information
            final StringBuilder sb = new StringBuilder();
            // On or off air
            sb.append(metadata.getStatus()
                    != 0 ? this.audio.getString(R.string.metadata_status_online) : this.audio.getString(R.string.metadata_status_offline));
            // Builds five lines: on or off air, current listeners out of slots, peak, maximum
            // listeners and bitrate.
            sb.append(LS).append(this.audio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(),
                    metadata.getUniqueListeners())).append(LS).append(this.audio.getString(R.string.metadata_peak_listeners,
                    metadata.getPeakListeners())).append(LS).append(this.audio.getString(R.string.metadata_max_listeners,
                    metadata.getMaxListeners())).append(LS).append(this.audio.getString(R.string.metadata_bitrate,
                    metadata.getBitrate()));
            this.audio.infoStatus = sb.toString();
        } else {
            // Simple item title
            this.audio.infoTitle = this.item.getTitle();
            // No metadata information
            this.audio.infoStatus = "";
        }

        // Metadata is added - clear any previously set ID3 information
        this.audio.infoArtist = "";
        // Artist, album and year are cleared because a stream result carries none, and values from
        // an earlier track must not show.
        this.audio.infoAlbum = "";
        this.audio.infoYear = "";

        this.audio.infoDescription = this.item.getDescription();

        // Info fields are set before the dialog is updated and shown so it never shows old values.
        this.audio.resetInfoScroll();

        // Set the dialog to be shown on activity result if needed
        this.audio.infoDialogShown = true;

        // Clear the item that was being looked up
        this.audio.clearPendingItem();

        // Display the metadata or failure information
        this.audio.showDialog(2);
    }

}
