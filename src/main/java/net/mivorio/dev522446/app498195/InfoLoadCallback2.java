package net.mivorio.dev522446.app498195;

/**
 * Callback for the track info fetch.
 * Fills the track info fields from the received TrackInfo (or blanks
 * them when it is null) and shows the track info dialog.
 */
final class InfoLoadCallback2 implements TrackInfoListener {
	/**
	 * Activity whose track info fields and dialogs are updated.
	 */
	final Audio72365 audio;
	final AudioItem item;

	InfoLoadCallback2(Audio72365 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		// Dialog 3 is closed first, then the fields are reset and refilled, so no stale value from
		// an earlier track survives.
		audio.removeDialog(3);
		Audio72365.resetTrackInfo(audio);
		audio.trackInfoTitle = item.getTitle();
		if (info != null) {
			audio.trackInfoArtist = info.getArtist();
			audio.trackInfoAlbum = info.getAlbum();
			audio.trackInfoYear = info.getYear();
		} else {
			// A null TrackInfo still shows the dialog, with only title and detail filled.
			audio.trackInfoArtist = "";
			audio.trackInfoAlbum = "";
			audio.trackInfoYear = "";
		}
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		Audio72365.applyTrackInfo(audio);
		// The flag is set before the dialog is shown.
		audio.showingTrackInfo = true;
		Audio72365.refreshTrackInfoDialog(audio);
		audio.showDialog(2);
	}
}
