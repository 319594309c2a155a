/*
 * Receives stream metadata for an item and fills the activity's track-info fields before showing
 * dialog 2. It first removes dialog 3 and clears the pending task. With real metadata, the title
 * gains the song title and the stream field lists status, listeners and bitrate. Otherwise only
 * the item's title is used. Artist, album and year are always blanked, and the description comes
 * from the item.
 */
package net.mivorio.dev522446.app498195;

final class StreamMetadataListener
        implements MetadataListener
{
  final Audio72361 activity;
  final AudioItem item;

  StreamMetadataListener(Audio72361 paramNowPlaying72361, AudioItem paramAudioItem)
  {
          activity = paramNowPlaying72361;
    item = paramAudioItem;
  }

  @Override
  public final void onMetadata(StreamMetadata metadata)
  {
          activity.removeDialog(3);
          activity.trackInfoTask = null;

          // Both null and the shared empty instance (compared by identity) take the plain-title
          // branch.
          if ((metadata != null) && (metadata != StreamMetadata.empty()))
          {
            // The platform line separator joins every line of the title and the stream summary.
            String lineEnd = System.getProperty("line.separator");

                  // Example: item title "Station" and song "Song" give "Station", a blank line,
                  // then "Song"; an empty song title leaves just "Station".
                  if (metadata.getSongTitle().length() > 0)
                  {
                          activity.trackInfoTitle = (item.getTitle() + lineEnd + lineEnd + metadata.getSongTitle());
                  }
                  else
                  {
                          activity.trackInfoTitle = item.getTitle();
                  }
            // A non-zero status reads as online, zero as offline; the following lines give current
            // and unique listeners, peak, maximum and bitrate, each from a formatted string
            // resource.
            activity.trackInfoShoutcast = ((metadata.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)) + lineEnd + activity.getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners()) }) + lineEnd + activity.getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(metadata.getPeakListeners()) }) + lineEnd + activity.getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(metadata.getMaxListeners()) }) + lineEnd + activity.getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(metadata.getBitrate()) }));
          }
          else
          {
                  activity.trackInfoTitle = item.getTitle();
                  activity.trackInfoShoutcast = "";
          }

          // Stream info never carries artist, album or year, so these are blanked.
          activity.trackInfoArtist = "";
          activity.trackInfoAlbum = "";
          activity.trackInfoYear = "";
          activity.trackInfoDescription = item.getDescription();

          // A reset to 0 makes the dialog scroll back to the top.
          activity.trackInfoScrollY = 0;

          // The showing flag and the cleared item are set before showDialog(2) builds the dialog.
          activity.showingTrackInfo = true;
          activity.trackInfoItem = null;
          activity.showDialog(2);
  }
}
