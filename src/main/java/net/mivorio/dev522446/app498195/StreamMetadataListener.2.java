package net.mivorio.dev522446.app498195;

/**
 * Callback for the stream metadata fetch.
 * Fills the track info fields from the received StreamMetadata
 * and shows the track info dialog.
 */
final class StreamMetadataListener implements MetadataListener {
	final Audio72365 audio;
	final AudioItem item;

	StreamMetadataListener(Audio72365 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadata(StreamMetadata metadata) {
		audio.removeDialog(3);
		Audio72365.resetTrackInfo(audio);
		// An empty metadata object is treated like null: title only, no stream status text.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			String sep = System.getProperty("line.separator");
			// A non-empty song title is appended after a blank line, for example "Radio" then
			// "Song".
			if (metadata.getSongTitle().length() > 0) {
				audio.trackInfoTitle = item.getTitle() + sep + sep + metadata.getSongTitle();
			} else {
				audio.trackInfoTitle = item.getTitle();
			}
			// Status 0 reads as offline; any other value reads as online.
			audio.trackInfoShoutcast = (metadata.getStatus() == 0
				? audio.getString(R.string.metadata_status_offline)
				: audio.getString(R.string.metadata_status_online))
				+ sep
				+ audio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners())
				+ sep
				+ audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())
				+ sep
				+ audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())
				+ sep
				+ audio.getString(R.string.metadata_bitrate, metadata.getBitrate());
		} else {
			audio.trackInfoTitle = item.getTitle();
			audio.trackInfoShoutcast = "";
		}
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoDetail = item.getDetail();
		Audio72365.applyTrackInfo(audio);
		audio.showingTrackInfo = true;
		Audio72365.refreshTrackInfoDialog(audio);
		audio.showDialog(2);
	}
}
