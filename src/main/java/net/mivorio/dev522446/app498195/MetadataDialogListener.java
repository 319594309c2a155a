/*
 * Fills the info fields from stream metadata once it arrives, pushes them to the views, and swaps
 * dialog 3 for dialog 2. Missing metadata falls back to the item's title with an empty stream
 * status.
 */
package net.mivorio.dev522446.app498195;

final class MetadataDialogListener implements MetadataListener
{
	final Audio72366 audio;
	final AudioItem item;

	MetadataDialogListener(Audio72366 audio, AudioItem item)
	{
		this.audio = audio;
		this.item = item;
	}
	@Override
	public void onMetadata(StreamMetadata metadata)
	{
		audio.removeDialog(3);
		Audio72366.releaseInfoTask(audio);

		// Compared by reference with the shared empty instance; both null and that instance take
		// the fallback branch.
		if (metadata != null && metadata != StreamMetadata.empty())
		{
			String separator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0)
			{
				// Two separators leave a blank line, e.g. station title, empty line, then song
				// title.
				audio.infoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
			}
			else
			{
				audio.infoTitle = item.getTitle();
			}

			// Five lines: online or offline from a nonzero status, then current with unique
			// listeners, peak, max and bitrate.
			audio.infoStreamStatus =
				(metadata.getStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline)) + separator +
				audio.getString(R.string.metadata_current_listeners, Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())) + separator +
				audio.getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())) + separator +
				audio.getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())) + separator +
				audio.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate()));
		}
		else
		{
			audio.infoTitle = item.getTitle();
			audio.infoStreamStatus = "";
		}

		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoYear = "";
		audio.infoDescription = item.getDescription();
		Audio72366.updateInfoViews(audio);
		audio.infoDialogShowing = true;

		// Here the reset runs after the fields and flag are set, just before the dialog is shown.
		Audio72366.resetInfoState(audio);

		audio.showDialog(2);
	}
}
