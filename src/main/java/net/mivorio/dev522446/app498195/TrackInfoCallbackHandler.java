package net.mivorio.dev522446.app498195;

/** Callback handler for track info query */
final class TrackInfoCallbackHandler implements TrackInfoListener {
    /**
     * Fills the info fields from track info and shows the info dialog.
     */
    private final Audio72306 audio;
    private final AudioItem item;

    TrackInfoCallbackHandler(final Audio72306 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo info) {
        // Dismiss the waiting dialog
        this.audio.removeDialog(3);

        // Forget the lookup task
        this.audio.infoTask = null;

        // The title comes from the playlist item, not from the track info.
        this.audio.infoTitle = this.item.getTitle();

        // Set any retrieved ID3 information
        if (info != null) {
            // Artist, album and year are taken as returned; only a null result sets them to empty
            // strings.
            this.audio.infoArtist = info.getArtist();
            this.audio.infoAlbum = info.getAlbum();
            this.audio.infoYear = info.getYear();
        } else {
            this.audio.infoArtist = "";
            this.audio.infoAlbum = "";
            this.audio.infoYear = "";
        }

        // Track info carries no stream status, so any earlier metadata text is cleared.
        this.audio.infoStatus = "";

        this.audio.infoDescription = this.item.getDescription();

        this.audio.scrollPosition = 0;

        // Set the dialog to be shown on activity result if needed
        this.audio.infoDialogShown = true;

        // Forget the pending item
        this.audio.pendingTrackInfoItem = null;

        // Display the track information or failure information
        this.audio.showDialog(2);
    }
}
