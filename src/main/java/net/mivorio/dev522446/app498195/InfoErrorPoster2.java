package net.mivorio.dev522446.app498195;

/**
 * Shows the track info dialog with only the item's own title and detail,
 * leaving the other fields blank.
 */
final class InfoErrorPoster2 implements Runnable {
	final Audio72365 audio;
	final AudioItem item;

	InfoErrorPoster2(Audio72365 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio72365.resetTrackInfo(audio);
		// Here the dialog refresh runs before the fields are filled, the reverse of the order in
		// the load callback.
		Audio72365.refreshTrackInfoDialog(audio);
		audio.trackInfoTitle = item.getTitle();
		// Blank strings rather than null are stored, so the fields are always non-null.
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		Audio72365.applyTrackInfo(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
