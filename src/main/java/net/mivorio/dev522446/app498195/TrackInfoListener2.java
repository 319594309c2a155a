/*
 * Fills the activity's track info from a lookup result. The title and description come from the
 * item. Artist, album and year come from trackInfo, or are empty when it is null. The shoutcast
 * text is cleared, the dialog is prepared, the timeout is cancelled and dialog 2 is shown.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoListener2 implements TrackInfoListener {
	final Audio72356 activity;
	final AudioItem item;

	TrackInfoListener2(Audio72356 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		activity.removeDialog(3);
		Audio72356.clearInfoTask(activity);
		activity.trackInfoTitle = item.getTitle();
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
		Audio72356.prepareTrackInfoDialog(activity);
		activity.showingTrackInfo = true;
		Audio72356.cancelInfoTimeout(activity);
		activity.showDialog(2);
	}
}
