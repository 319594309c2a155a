/*
 * Shows dialog 2 with only the item's title and description. It removes dialog 3, clears the load
 * task and the pending item, blanks artist, album, year and shoutcast, resets the info scroll and
 * sets showingTrackInfo.
 */
package net.mivorio.dev522446.app498195;

final class MetadataFallbackTask2 implements Runnable {
    final Audio72360 activity;
    final AudioItem item;

    MetadataFallbackTask2(Audio72360 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void run() {
        activity.removeDialog(3);
        Audio72360.clearLoadTask(activity);
        Audio72360.clearPendingItem(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio72360.resetTrackInfoScroll(activity);
        // The flag is set before showDialog, so it is already true by the time the dialog appears.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
