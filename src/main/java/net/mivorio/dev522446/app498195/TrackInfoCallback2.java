/*
 * Fills the Audio72247 activity's shared track-info fields from a fetched TrackInfo for one item
 * and shows dialog 2, after removing dialog 3 and clearing the task.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoCallback2 implements TrackInfoListener {

    TrackInfoCallback2(Audio72247 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        activity.trackInfoTask = null;
        activity.trackInfoTitle = item.getTitle();

        // A null result blanks artist, album and year instead of failing, so the dialog still
        // shows title and description.
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }

        // Shoutcast text applies only to streams, so it is always cleared here.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.pendingTrackInfoItem = null;
        activity.showDialog(2);
    }

    private final Audio72247 activity;
    private final AudioItem item;
}
