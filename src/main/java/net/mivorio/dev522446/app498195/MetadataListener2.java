/*
 * Fills the activity's track info fields from stream metadata, then closes dialog 3 and shows
 * dialog 2. With metadata, the song title is added under the item title and a multi-line status
 * block is built. That block holds listener counts and the bitrate. Without metadata, only the
 * item title and description are used. Artist, album and year are always set empty.
 */
package net.mivorio.dev522446.app498195;

final class MetadataListener2 implements MetadataListener {
	final Audio72357 activity;
	final AudioItem item;

	MetadataListener2(Audio72357 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadata(StreamMetadata metadata) {
		// Dialog 3 is removed and infoTask is cleared first, so the wait has ended before dialog 2
		// opens.
		activity.removeDialog(3);
		activity.infoTask = null;
		// StreamMetadata.empty() is handled like null and gives the title-only result.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			final String newline = System.getProperty("line.separator");

			// Example: item title "Radio X" and song "Tune" give "Radio X", a blank line, then
			// "Tune".
			if (metadata.getSongTitle().length() > 0) {
				activity.trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();	
			}
			
			final String onlineStatus;
			// Any nonzero status counts as online.
			if (metadata.getStatus() != 0) {
				onlineStatus = activity.getString(R.string.metadata_status_online);
			} else {
				onlineStatus = activity.getString(R.string.metadata_status_offline);
			}

			final StringBuilder shoutcastInfo = new StringBuilder(onlineStatus)
					.append(newline)
					.append(activity.getString(R.string.metadata_current_listeners,
							metadata.getCurrentListeners(), metadata.getUniqueListeners()))
							.append(newline)
							.append(activity.getString(R.string.metadata_peak_listeners,
									metadata.getPeakListeners()))
									.append(newline)
									.append(activity.getString(R.string.metadata_max_listeners,
											metadata.getMaxListeners()))
											.append(newline)
											.append(activity.getString(R.string.metadata_bitrate,
													metadata.getBitrate()));

			activity.trackInfoShoutcast = shoutcastInfo.toString();
		} else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		// The scroll offset is reset, so the dialog opens at the top instead of at the last
		// offset.
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoItem = null;
		activity.showDialog(2);
	}
}
