/*
 * Shows dialog 2 for an item without fetched details. It removes dialog 3, clears the info task
 * and pending item, takes title and description from the item and blanks the remaining info
 * fields.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoRunnable2 implements Runnable {
    final Audio72347 activity;
    final AudioItem item;

    TrackInfoRunnable2(Audio72347 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio72347.clearInfoTask(activity);
        Audio72347.clearPendingItem(activity);
        activity.infoTitle = this.item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.streamStats = "";
        activity.infoDescription = this.item.getDescription();
        Audio72347.resetInfoScroll(activity);
        activity.infoDialogShown = true;
        activity.showDialog(2);
    }
}
