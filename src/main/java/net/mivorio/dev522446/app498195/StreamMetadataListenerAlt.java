/*
 * Turns stream metadata for an item into the activity's track-info text and shows dialog 2. It
 * first removes dialog 3 and clears trackInfoLoader. With metadata present, the title may gain the
 * song title and the stream field gets a multi-line status summary. With no metadata, only the
 * item's title is shown and the stream field is empty.
 */
package net.mivorio.dev522446.app498195;

final class StreamMetadataListenerAlt
    implements MetadataListener
{
  final Audio72363 activity;
  final AudioItem item;

  StreamMetadataListenerAlt(Audio72363 paramNowPlaying72361, AudioItem paramAudioItem)
  {
    activity = paramNowPlaying72361;
    item = paramAudioItem;
  }

  @Override
  public final void onMetadata(StreamMetadata metadata)
  {
    activity.removeDialog(3);
    activity.trackInfoLoader = null;

    // Null and the shared empty instance, compared by identity, are both treated as no metadata.
    if ((metadata != null) && (metadata != StreamMetadata.empty()))
    {
      String lineEnd = System.getProperty("line.separator");

      if (metadata.getSongTitle().length() > 0)
      {
        // The song title follows the item title after a blank line made of two separators.
        activity.trackInfoTitle = (item.getTitle() + lineEnd + lineEnd + metadata.getSongTitle());
      }
      else
      {
        activity.trackInfoTitle = item.getTitle();
      }
      // Status 0 is shown as offline and any other value as online, followed by lines for current
      // and unique listeners, peak, maximum and bitrate.
      activity.trackInfoShoutcast = ((metadata.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)) + lineEnd + activity.getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners()) }) + lineEnd + activity.getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(metadata.getPeakListeners()) }) + lineEnd + activity.getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(metadata.getMaxListeners()) }) + lineEnd + activity.getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(metadata.getBitrate()) }));
    }
    else
    {
      activity.trackInfoTitle = item.getTitle();
      activity.trackInfoShoutcast = "";
    }

    // Stream metadata supplies no artist, album or year, so these are blanked.
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoDescription = item.getDescription();

    // A reset to 0 means the dialog opens scrolled to the top.
    activity.trackInfoScrollY = 0;

    activity.showingTrackInfo = true;
    // The pending item is cleared before the dialog opens.
    activity.pendingTrackInfoItem = null;
    activity.showDialog(2);
  }
}
