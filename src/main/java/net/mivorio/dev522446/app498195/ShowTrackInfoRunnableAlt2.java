/*
 * Opens dialog 2 for an Audio72353 item using only its title and description. Dialog 3 and the
 * task state are cleared first, and the other info fields are reset to empty.
 */
package net.mivorio.dev522446.app498195;

final class ShowTrackInfoRunnableAlt2 implements Runnable {

    ShowTrackInfoRunnableAlt2(Audio72353 audio, AudioItem currentItem) {
        this.audio = audio;
        this.item = currentItem;
    }

    public void run() {
        audio.removeDialog(3);
        Audio72353.clearInfoTask(audio);
        Audio72353.clearPendingItem(audio);
        audio.infoTitle = item.getTitle();
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoStreamStatus = "";
        audio.infoDescription = item.getDescription();
        Audio72353.resetInfoScroll(audio);
        audio.infoDialogShowing = true;
        audio.showDialog(2);
    }

    private final Audio72353 audio;
    private final AudioItem item;
}
