/*
 * Shows dialog 2 for an Audio72299 item using only its title and description, after clearing the
 * lookup task, the pending item and all tag and stream fields.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoResetRunnable implements Runnable {

    final Audio72299 audio;

    final AudioItem item;

    TrackInfoResetRunnable(Audio72299 a, AudioItem o) {
        audio = a;
        item = o;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.trackInfoTask = null;
        audio.pendingTrackInfoItem = null;
        audio.infoTitle = item.getTitle();
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.infoStreamStatus = "";
        audio.infoDescription = item.getDescription();
        // Reset to 0 so the dialog opens at the top.
        audio.infoScrollY = 0;
        audio.infoDialogShown = true;
        audio.showDialog(2);
    }
}
