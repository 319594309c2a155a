/*
 * Handles the metadata reply for one AudioItem on an Audio72342 activity: it closes dialog 3,
 * builds the trackInfo texts and then shows dialog 2. Pending task, scroll offset and pending item
 * are handled through static Audio72342 helpers that take the activity as argument.
 */
package net.mivorio.dev522446.app498195;

final class StreamMetadataCallbackAlt implements MetadataListener
{
	final Audio72342 activity;
	final AudioItem item;
	
	StreamMetadataCallbackAlt(Audio72342 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadata(StreamMetadata metadata)
	{
		activity.removeDialog(3);

		Audio72342.clearPendingTask(activity);
		
		// Both null and the shared empty instance mean no metadata; the title is then just the
		// item's title and the shoutcast text is empty.
		if (metadata == null || metadata == StreamMetadata.empty())
		{
			// The request failed or returned no metadata.
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		else
		{
			String endl = System.getProperty("line.separator");
			// Any non-zero status selects the online string.
			String status = metadata.getStatus() != 0 ?
					activity.getString(R.string.metadata_status_online) :
						activity.getString(R.string.metadata_status_offline);
			String currentListeners = activity.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners());
			String peakListeners = activity.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners());
			String maxListeners = activity.getString(R.string.metadata_max_listeners, metadata.getMaxListeners());
			String bitrate = activity.getString(R.string.metadata_bitrate, metadata.getBitrate());
			
			// Example: title "Radio" and song "Song" give "Radio", a blank line, then "Song".
			if (metadata.getSongTitle().length() > 0)
			{
				activity.trackInfoTitle = item.getTitle() + endl + endl + metadata.getSongTitle(); 
			}
			else
			{
				activity.trackInfoTitle = item.getTitle();
			}
				
			// Five lines joined by the platform line separator: status, current and unique
			// listeners, peak, maximum, bitrate.
			activity.trackInfoShoutcast = (status + endl +
					currentListeners + endl +
					peakListeners + endl +
					maxListeners + endl +
					bitrate);
		}
		
		// These three are empty in every case, while the description always comes from the item.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();

		Audio72342.resetTrackInfoScrollY(activity);

		// The flag is set before showDialog(2), so it is already true when the dialog appears.
		activity.showingTrackInfo = true;
		Audio72342.clearPendingTrackItem(activity);
		activity.showDialog(2);
	}
}
