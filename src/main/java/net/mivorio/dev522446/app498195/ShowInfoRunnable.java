/*
 * When run, drops dialog 3 and the track-info task, fills the activity's shared info fields from
 * the item, marks the dialog as showing and shows dialog 2.
 */
package net.mivorio.dev522446.app498195;

/**
 * Shows the info dialog using only the item's title and description, with every other field blanked.
 */
final class ShowInfoRunnable implements Runnable {

    ShowInfoRunnable(Audio72247 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.trackInfoTask = null;
        activity.pendingTrackInfoItem = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // A zero offset makes ScrollToRunnable place the new dialog at the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

    private final Audio72247 activity;
    private final AudioItem item;
}
