/*
 * Fills the Audio72302 activity's track-info fields from a metadata result and the item, then
 * shows dialog 2; dialog 3 is removed and clearTrackInfoTask is called first.
 */
package net.mivorio.dev522446.app498195;

final class MetadataResultHandlerAlt implements TrackInfoListener {

    private final AudioItem item;
    private final Audio72302 activity;

    MetadataResultHandlerAlt(Audio72302 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo result) {
        activity.removeDialog(3);
        activity.clearTrackInfoTask();
        activity.trackInfoTitle = item.getTitle();
        // With a null result, artist, album and year are set to empty strings instead of being
        // read from it.
        if (result != null) {
            activity.trackInfoArtist = result.getArtist();
            activity.trackInfoAlbum = result.getAlbum();
            activity.trackInfoYear = result.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }

        // StreamInfoHandler is the handler that fills shoutcast text; here it is always empty.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.resetTrackInfoScroll();
        activity.showingTrackInfo = true;
        activity.clearPendingTrackInfoItem();
        activity.showDialog(2);
    }
}
