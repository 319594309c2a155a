/*
 * Fills Audio72357's track info from a lookup result. The title and description come from the
 * item. Artist, album and year come from trackInfo, or are empty when it is null. Then the scroll
 * offset and pending item are reset and dialog 2 is shown.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoListenerAlt implements TrackInfoListener {
	final Audio72357 activity;
	final AudioItem item;

	TrackInfoListenerAlt(Audio72357 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		activity.removeDialog(3);
		activity.infoTask = null;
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
		// The scroll offset is reset, so the dialog opens at the top.
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoItem = null;
		activity.showDialog(2);
	}
}
