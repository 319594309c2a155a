/*
 * Fills Audio72300's track-info fields from the tags of a non-stream track, then shows the info
 * dialog with id 2. It removes the dialog with id 3 and drops the info task first, and uses the
 * item's own title and description. The stream summary is blanked, the scroll position is reset,
 * and the pending item is cleared.
 */
package net.mivorio.dev522446.app498195;

final class TrackTagCallback implements TrackInfoListener {
	final Audio72300 activity;
    final AudioItem item;

    TrackTagCallback(Audio72300 audio, AudioItem item) {
        activity = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        activity.removeDialog(3);
        Audio72300.clearInfoTask(activity);
        activity.trackInfoTitle = item.getTitle();
        // A null result still shows the dialog, just with empty artist, album and year instead of
        // failing.
        if (trackInfo != null) {
            activity.trackInfoArtist = trackInfo.getArtist();
            activity.trackInfoAlbum = trackInfo.getAlbum();
            activity.trackInfoYear = trackInfo.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio72300.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audio72300.clearTrackInfoItem(activity);
        activity.showDialog(2);
    }
}
