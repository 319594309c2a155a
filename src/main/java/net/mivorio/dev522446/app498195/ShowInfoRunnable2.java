/*
 * Shows the track info dialog from the item's title and description alone. It clears the loading
 * dialog, the task and the item, blanks the artist, album, year and stream fields, and opens
 * dialog 2 at the top.
 */
package net.mivorio.dev522446.app498195;

/**
 * Runnable for displaying the track info dialog with only the item's own details.
 */
final class ShowInfoRunnable2 implements Runnable {
    final Audio72355 audio;
    final AudioItem audioItem;

    ShowInfoRunnable2(Audio72355 audio, AudioItem audioItem) {
        this.audio = audio;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed before dialog 2 is shown, so they never overlap.
        audio.removeDialog(3);
        audio.trackInfoLoadTask = null;
        audio.trackInfoItem = null;
        audio.trackInfoTitle = audioItem.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = audioItem.getDescription();
        // The offset is reset to 0 so an earlier scroll isn't restored into this dialog.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
