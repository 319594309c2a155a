/*
 * Opens dialog 2 for an item without fetched details. It removes dialog 3, clears the info task
 * and pending item, takes title and description from the item and blanks artist, album, genre and
 * stream stats.
 */
package net.mivorio.dev522446.app498195;

final class AltTrackInfoRunnable implements Runnable {
    final Audio72349 activity;
    final AudioItem item;

    AltTrackInfoRunnable(Audio72349 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio72349.clearInfoTask(activity);
        Audio72349.clearPendingItem(activity);
        activity.infoTitle = this.item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.streamStats = "";
        activity.infoDescription = this.item.getDescription();
        Audio72349.resetInfoScroll(activity);
        activity.infoDialogShown = true;
        activity.showDialog(2);
    }
}
