package net.mivorio.dev522446.app498195;

/**
 * Shows the track-info dialog with only the title and description, when the track's metadata
 * could not be opened.
 */
final class IoErrorRunnable implements Runnable {
    final Audio72342 audio;
    final AudioItem item;

    IoErrorRunnable(Audio72342 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    public void run() {
        audio.removeDialog(3);
        // Same cleanup as FileLoadCallback, so both paths leave no pending task or item before the
        // dialog opens.
        Audio72342.clearPendingTask(audio);
        Audio72342.clearPendingTrackItem(audio);
        audio.trackInfoTitle = item.getTitle();
        // With no metadata, every tag field is emptied so nothing from an earlier track shows.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio72342.resetTrackInfoScrollY(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
