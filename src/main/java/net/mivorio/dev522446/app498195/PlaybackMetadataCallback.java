/*
 * Turns stream metadata for an item into the info fields of Audio72350, then shows dialog 2. It
 * first removes dialog 3 and clears the info task. Title and stream status come from the metadata
 * when there is any, or from the item alone otherwise. Artist, album and year are blanked,
 * scrolling is reset, showingInfoDialog is set and the pending item is cleared.
 */
package net.mivorio.dev522446.app498195;

final class PlaybackMetadataCallback implements MetadataListener
{
	final Audio72350 playback;

	final AudioItem item;

	PlaybackMetadataCallback(Audio72350 audio, AudioItem item)
	{
		this.playback = audio;
		this.item = item;
	}

	public final void onMetadata(StreamMetadata streamMetadata)
	{
		this.playback.removeDialog(3);
		Audio72350.clearInfoTask(this.playback);
		// The empty metadata instance is compared by identity and handled like null: only the item
		// title is shown and the status is blank.
		if (streamMetadata != null && streamMetadata != StreamMetadata.empty())
		{
			String s = System.getProperty("line.separator");
			if (streamMetadata.getSongTitle().length() > 0)
			{
				this.playback.infoTitle = this.item.getTitle() + s + s + streamMetadata.getSongTitle();
			}
			else
			{
				this.playback.infoTitle = this.item.getTitle();
			}

			// Builds five lines joined by the line separator. The first is online or offline,
			// chosen by whether the status is nonzero. The others hold current and unique
			// listeners, the peak count, the max count and the bitrate.
			this.playback.infoStreamStatus = ((streamMetadata.getStatus() != 0 ? this.playback.getString(R.string.metadata_status_online) : this.playback.getString(R.string.metadata_status_offline)) + s) + this.playback.getString(R.string.metadata_current_listeners, new Object[] {
					(streamMetadata.getCurrentListeners()), (streamMetadata.getUniqueListeners()) }) + s + this.playback.getString(R.string.metadata_peak_listeners, new Object[] { (streamMetadata.getPeakListeners()) }) + s + this.playback.getString(R.string.metadata_max_listeners, new Object[] { (streamMetadata.getMaxListeners()) }) + s + this.playback
					.getString(R.string.metadata_bitrate, new Object[] { (streamMetadata.getBitrate()) });
		}
		else
		{
			this.playback.infoTitle = this.item.getTitle();
			this.playback.infoStreamStatus = "";
		}

		this.playback.infoArtist = "";
		this.playback.infoAlbum = "";
		this.playback.infoYear = "";
		this.playback.infoDescription = this.item.getDescription();
		Audio72350.resetInfoScroll(this.playback);
		this.playback.showingInfoDialog = true;
		Audio72350.clearPendingItem(this.playback);
		// The flag and fields are set before showDialog, so dialog 2 is built from the new values.
		this.playback.showDialog(2);
	}
}
