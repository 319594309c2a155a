/*
 * Fills the Audio72302 activity's track-info fields from the item's title and description alone,
 * blanks artist, album, year and shoutcast text, then shows dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class ItemInfoFallbackRunnableAlt implements Runnable {

    private final AudioItem item;
    private final Audio72302 activity;

    ItemInfoFallbackRunnableAlt(Audio72302 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        // Calls the same clearing helpers used by MetadataResultHandlerAlt and
        // LoadCancelListenerAlt.
        activity.clearTrackInfoTask();
        activity.clearPendingTrackInfoItem();
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.resetTrackInfoScroll();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
