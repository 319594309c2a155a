/*
 * Fills the activity's track-info fields from a TrackInfo result and shows dialog 2. It removes
 * dialog 3 and clears the pending task first. Title and description come from the item, and
 * artist, album and year come from the result when there is one. The stream field is always
 * emptied.
 */
package net.mivorio.dev522446.app498195;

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
  public final void onTrackInfo(TrackInfo info)
  {
          activity.removeDialog(3);
          activity.trackInfoTask = null;
          activity.trackInfoTitle = item.getTitle();

          // A null result leaves artist, album and year as empty strings, and the dialog is still
          // shown.
          if (info != null)
          {
                  activity.trackInfoArtist = info.getArtist();
                  activity.trackInfoAlbum = info.getAlbum();
                  activity.trackInfoYear = info.getYear();
          }
          else
          {
                  activity.trackInfoArtist = "";
                  activity.trackInfoAlbum = "";
                  activity.trackInfoYear = "";
          }

          // Not a stream, so the stream summary is left empty.
          activity.trackInfoShoutcast = "";
          activity.trackInfoDescription = item.getDescription();

          // Scroll offset 0 makes the info open at the top.
          activity.trackInfoScrollY = 0;

          activity.showingTrackInfo = true;
          activity.trackInfoItem = null;
          activity.showDialog(2);
  }
}
