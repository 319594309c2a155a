/*
 * Shows dialog 2 with only the item's title and description. It removes dialog 3, clears the load
 * state and the loading notice, blanks artist, album, year and shoutcast, refreshes the info
 * fields and sets showingTrackInfo.
 */
package net.mivorio.dev522446.app498195;

final class MetadataFallbackTask implements Runnable {
    final Audio72359 activity;
    final AudioItem item;

    MetadataFallbackTask(Audio72359 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void run() {
        activity.removeDialog(3);
        Audio72359.clearLoadState(activity);
        Audio72359.cancelLoadingNotice(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio72359.refreshInfoFields(activity);
        // The flag is set before showDialog, so it is already true by the time the dialog appears.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
