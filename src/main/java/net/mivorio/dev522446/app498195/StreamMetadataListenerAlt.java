package net.mivorio.dev522446.app498195;

/**
 * Stream metadata dialog filler for the other activity; same layout as the first version.
 */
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
  public final void a(StreamMetadata metadata)
  {
    activity.removeDialog(3);
    Audio72363.resetTrackInfoFields(activity);

    // Null and the shared empty metadata both give a title-only dialog.
    if ((metadata != null) && (metadata != StreamMetadata.a()))
    {
      String lineEnd = System.getProperty("line.separator");

      // An empty stream title adds nothing below the item name.
      if (metadata.h().length() > 0)
      {
        activity.trackInfoTitle = (item.c() + lineEnd + lineEnd + metadata.h());
      }
      else
      {
        activity.trackInfoTitle = item.c();
      }
      // Status, listeners, peak, maximum and bitrate, one per line.
      activity.trackInfoShoutcast = ((metadata.c() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)) + lineEnd + activity.getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(metadata.b()), Integer.valueOf(metadata.f()) }) + lineEnd + activity.getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(metadata.d()) }) + lineEnd + activity.getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(metadata.e()) }) + lineEnd + activity.getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(metadata.g()) }));
    }
    else
    {
      activity.trackInfoTitle = item.c();
      activity.trackInfoShoutcast = "";
    }

    // Clears the tag fields so old values do not stay in the dialog.
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoUrl = item.d();

    Audio72363.prepareTrackInfoDialog(activity);

    // The flag is set before the state update that reads it.
    activity.showingTrackInfo = true;
    Audio72363.updateTrackInfoDialogState(activity);
    activity.showDialog(2);
  }
}
