package net.mivorio.dev522446.app498195;

/**
 * Fills the track info dialog for a stream from its metadata, falling back to the item alone when
 * there is none.
 */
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
  public final void a(StreamMetadata metadata)
  {
          // Dialog 3 is closed before dialog 2 opens, so both are never shown together.
          activity.removeDialog(3);
          Audio72361.resetTrackInfoFields(activity);

          // The shared empty metadata instance is handled like null: title only, no status block.
          if ((metadata != null) && (metadata != StreamMetadata.a()))
          {
            String lineEnd = System.getProperty("line.separator");

                  // The stream title goes under the item name after a blank line, only when it is
                  // not empty.
                  if (metadata.h().length() > 0)
                  {
                          activity.trackInfoTitle = (item.c() + lineEnd + lineEnd + metadata.h());
                  }
                  else
                  {
                          activity.trackInfoTitle = item.c();
                  }
            // Builds one multi-line block: online or offline status, current listeners, peak,
            // maximum and bitrate, joined with the system line separator.
            activity.trackInfoShoutcast = ((metadata.c() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)) + lineEnd + activity.getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(metadata.b()), Integer.valueOf(metadata.f()) }) + lineEnd + activity.getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(metadata.d()) }) + lineEnd + activity.getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(metadata.e()) }) + lineEnd + activity.getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(metadata.g()) }));
          }
          else
          {
                  activity.trackInfoTitle = item.c();
                  activity.trackInfoShoutcast = "";
          }

          // Streams carry no artist, album or year, so these are cleared to stop stale values from
          // an earlier track showing.
          activity.trackInfoArtist = "";
          activity.trackInfoAlbum = "";
          activity.trackInfoYear = "";
          activity.trackInfoUrl = item.d();

          Audio72361.prepareTrackInfoDialog(activity);

          // Set before the state update and showDialog so the dialog is treated as open while it
          // is built.
          activity.showingTrackInfo = true;
          Audio72361.updateTrackInfoDialogState(activity);
          activity.showDialog(2);
  }
}
