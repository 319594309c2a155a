package net.mivorio.dev522446.app498195;

/**
 * Shows the track info dialog with only the item's own title and detail,
 * leaving the other fields blank.
 */
final class InfoErrorPoster implements Runnable {
	final Audio72363 audio;
	final AudioItem item;

	InfoErrorPoster(Audio72363 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		// Here the dialog refresh runs before the fields are filled, the reverse of the order in
		// the load callback.
		audio.removeDialog(3);
		audio.trackInfoLoader = null;
		audio.pendingTrackInfoItem = null;
		audio.trackInfoTitle = item.getTitle();
		// Blank strings rather than null are stored, so the fields are always non-null.
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
