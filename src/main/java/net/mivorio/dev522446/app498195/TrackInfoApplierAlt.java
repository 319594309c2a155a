/*
 * Shows track info built from the item alone. It removes dialog 3 and clears the task and the
 * pending item. It then fills in the title and description with the other fields empty, and shows
 * dialog 2.
 */
package net.mivorio.dev522446.app498195;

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
		activity.infoTask = null;
		// Unlike the listener, the pending item is cleared before the fields are set.
		activity.trackInfoItem = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		// The scroll offset is reset, so the dialog opens at the top.
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
