/*
 * Shows track info built from the item alone. It removes dialog 3 and clears the info task and its
 * timeout. It then fills in the title and description, leaves the other fields empty, prepares the
 * dialog and shows dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoApplier implements Runnable {
	final Audio72356 activity;
	final AudioItem item;

	TrackInfoApplier(Audio72356 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Audio72356.clearInfoTask(activity);
		Audio72356.cancelInfoTimeout(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		Audio72356.prepareTrackInfoDialog(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
