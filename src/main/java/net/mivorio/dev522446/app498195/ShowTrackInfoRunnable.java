/*
 * Shows the track info dialog for an item without metadata: closes dialog 3, clears the task and
 * pending item, uses only the item's title and description, blanks the other fields, and opens
 * dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class ShowTrackInfoRunnable implements Runnable {
    final Audio72219 audio;
    final AudioItem item;

    ShowTrackInfoRunnable(Audio72219 audio72219, AudioItem audioItem) {
        audio = audio72219;
        item = audioItem;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        audio.trackInfoTask = null;
        audio.pendingTrackInfoItem = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // Zero makes ScrollToPositionRunnable start the dialog at the top.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
