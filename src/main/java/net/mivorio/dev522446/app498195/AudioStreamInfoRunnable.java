/*
 * Shows dialog 2 with only the item's title and description. It blanks every tag and status field,
 * resets the scroll offset, and first removes dialog 3 and clears the info task and the pending
 * item.
 */
package net.mivorio.dev522446.app498195;

final class AudioStreamInfoRunnable implements Runnable {
    final Audio72259 audio;
    final AudioItem item;

    AudioStreamInfoRunnable(Audio72259 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.infoTask = null;
        audio.pendingItem = null;
        audio.infoTitle = item.getTitle();
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.infoStreamStatus = "";
        audio.infoDescription = item.getDescription();
        audio.infoScrollY = 0;
        audio.infoDialogShown = true;
        audio.showDialog(2);
    }
}
