/*
 * Turns stream metadata for an item into Audio72351's info fields, then shows dialog 2. It removes
 * dialog 3 and clears the info task first. Title and status come from the metadata when present,
 * or from the item alone otherwise. Artist, album and year are blanked, scrolling is reset,
 * infoDialogShowing is set and the pending item is cleared.
 */
package net.mivorio.dev522446.app498195;

final class StreamMetadataCallback6 implements MetadataListener
{
	final Audio72351 stream;

	final AudioItem item;

	StreamMetadataCallback6(Audio72351 audio, AudioItem item)
	{
		this.stream = audio;
		this.item = item;
	}

	public final void onMetadata(StreamMetadata streamMetadata)
	{
		this.stream.removeDialog(3);
		Audio72351.clearInfoTask(this.stream);
		// The empty metadata instance is matched by identity and treated like null: only the item
		// title is used and the status is blank.
		if (streamMetadata != null && streamMetadata != StreamMetadata.empty())
		{
			String separator = System.getProperty("line.separator");
			// With a nonempty song title, the result is the item title, two separators, then the
			// song title; otherwise it is the item title alone.
			if (streamMetadata.getSongTitle().length() > 0)
			{
				this.stream.infoTitle = this.item.getTitle() + separator + separator + streamMetadata.getSongTitle();
			}
			else
			{
				this.stream.infoTitle = this.item.getTitle();
			}

			// Five lines joined by the separator: online or offline, chosen by a nonzero status,
			// then current and unique listeners, the peak count, the max count and the bitrate.
			this.stream.infoStreamStatus = ((streamMetadata.getStatus() != 0 ? this.stream.getString(R.string.metadata_status_online) : this.stream.getString(R.string.metadata_status_offline)) + separator) + this.stream
					.getString(R.string.metadata_current_listeners, new Object[] { streamMetadata.getCurrentListeners(), streamMetadata.getUniqueListeners() }) + separator + this.stream.getString(R.string.metadata_peak_listeners, new Object[] {
					streamMetadata
							.getPeakListeners() })
					+ separator + this.stream.getString(R.string.metadata_max_listeners, new Object[] { streamMetadata.getMaxListeners() }) + separator + this.stream.getString(R.string.metadata_bitrate, new Object[] { streamMetadata
					.getBitrate() });
		}
		else
		{
			this.stream.infoTitle = this.item.getTitle();
			this.stream.infoStreamStatus = "";
		}

		this.stream.infoArtist = "";
		this.stream.infoAlbum = "";
		this.stream.infoYear = "";
		this.stream.infoDescription = this.item.getDescription();
		Audio72351.resetInfoScroll(this.stream);
		this.stream.infoDialogShowing = true;
		Audio72351.clearPendingItem(this.stream);
		this.stream.showDialog(2);
	}
}
