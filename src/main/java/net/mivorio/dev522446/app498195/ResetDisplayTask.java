package net.mivorio.dev522446.app498195;

/** Shows the track information dialog with only the item's title */
final class ResetDisplayTask implements Runnable {
    /**
     * Used when no info lookup is made or possible. It still shows the dialog with title and
     * source.
     */
    private final Audio72306 audio;
    private final AudioItem item;

    ResetDisplayTask(final Audio72306 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Every info field is overwritten so nothing from an earlier lookup stays in the dialog.
     */
    public final void run() {
        // Dismiss the waiting dialog
        this.audio.removeDialog(3);

        // Forget the lookup task
        this.audio.infoTask = null;

        // Forget the pending item
        this.audio.pendingTrackInfoItem = null;

        // Simple item title
        this.audio.infoTitle = this.item.getTitle();

        // No ID3 information
        this.audio.infoArtist = "";
        this.audio.infoAlbum = "";
        this.audio.infoYear = "";

        // No metadata
        this.audio.infoStatus = "";
        this.audio.infoDescription = this.item.getDescription();

        this.audio.scrollPosition = 0;

        // Set the dialog to be shown on activity result if needed
        this.audio.infoDialogShown = true;

        // Display the track information
        this.audio.showDialog(2);
    }
}
