package net.mivorio.dev522446.app498195;

/**
 * Fills the track info dialog for a file track from its tag info.
 */
final class TrackMetadataListener
        implements TrackInfoListener
{
  final Audio72361 activity;
  final AudioItem item;

  TrackMetadataListener(Audio72361 paramNowPlaying72361, AudioItem paramAudioItem)
  {
          activity = paramNowPlaying72361;
          item = paramAudioItem;
  }

  @Override
  public final void a(TrackInfo info)
  {
          activity.removeDialog(3);
          Audio72361.resetTrackInfoFields(activity);
          activity.trackInfoTitle = item.c();

          // With no tag info, artist, album and year are emptied instead of keeping values from an
          // earlier track.
          if (info != null)
          {
                  activity.trackInfoArtist = info.c();
                  activity.trackInfoAlbum = info.d();
                  activity.trackInfoYear = info.e();
          }
          else
          {
                  activity.trackInfoArtist = "";
                  activity.trackInfoAlbum = "";
                  activity.trackInfoYear = "";
          }

          // The listener status block applies to streams only, so it is always empty here.
          activity.trackInfoShoutcast = "";
          activity.trackInfoUrl = item.d();

          Audio72361.prepareTrackInfoDialog(activity);

          activity.showingTrackInfo = true;
          Audio72361.updateTrackInfoDialogState(activity);
          activity.showDialog(2);
  }
}
