package net.mivorio.dev522446.app498195;

/**
 * Shows the track info dialog with only title and detail, without fetched tags.
 */
final class TrackInfoApplierAlt implements Runnable {
	final Audio72357 activity;
	final AudioItem item;

	TrackInfoApplierAlt(Audio72357 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Audio72357.clearInfoTask(activity);
		// Unlike the listener, the timeout is cancelled before the fields are set.
		Audio72357.cancelInfoTimeout(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDetail = item.getDetail();
		Audio72357.prepareTrackInfoDialog(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
