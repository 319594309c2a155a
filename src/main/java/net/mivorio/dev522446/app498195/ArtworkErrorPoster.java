package net.mivorio.dev522446.app498195;

/**
 * Shows the track info dialog with only the title and description, when the track's metadata
 * could not be opened.
 */
final class ArtworkErrorPoster implements Runnable {
    final Audio72344 audio;
    final AudioItem item;

    ArtworkErrorPoster(Audio72344 owner, AudioItem item) {
        audio = owner;
        this.item = item;
    }

    /**
     * Touches dialogs, so it must run on the main thread.
     */
    public void run() {
        audio.removeDialog(3);
        audio.loadTask = null;
        // Gives the same field values as ArtworkCallback with a null info; a scroll position of 0
        // opens the text at the top.
        audio.trackInfoItem = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
