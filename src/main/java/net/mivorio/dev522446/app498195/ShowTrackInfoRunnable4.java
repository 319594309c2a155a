/*
 * Shows the info dialog for an item with only its title and description. It closes dialog 3,
 * clears the task and pending item, blanks artist, album, year and stream status, resets the
 * scroll, then opens dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class ShowTrackInfoRunnable4 implements Runnable {

    ShowTrackInfoRunnable4(Audio72351 audio, AudioItem currentItem) {
        this.audio = audio;
        this.item = currentItem;
    }

    public void run() {
        audio.removeDialog(3);
        Audio72351.clearInfoTask(audio);
        Audio72351.clearPendingItem(audio);
        audio.infoTitle = item.getTitle();
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoStreamStatus = "";
        audio.infoDescription = item.getDescription();
        Audio72351.resetInfoScroll(audio);
        audio.infoDialogShowing = true;
        audio.showDialog(2);
    }

    private final Audio72351 audio;
    private final AudioItem item;
}
