/*
 * Shows the track-info dialog (id 2) for an item, with only its title and description. It removes
 * dialog 3, drops the pending task and item, and blanks the artist, album, year and stream fields
 * first.
 */
package net.mivorio.dev522446.app498195;

final class ShowTrackInfoRunnable5
        implements Runnable
{
  final AudioItem item;
  final Audio72361 activity;

  ShowTrackInfoRunnable5(Audio72361 paramNowPlaying72361, AudioItem paramAudioItem)
  {
          activity = paramNowPlaying72361;
          item = paramAudioItem;
  }

  @Override
  public final void run()
  {
          activity.removeDialog(3);
          activity.trackInfoTask = null;
          activity.trackInfoItem = null;
          activity.trackInfoTitle = item.getTitle();
          activity.trackInfoArtist = "";
          activity.trackInfoAlbum = "";
          activity.trackInfoYear = "";
          activity.trackInfoShoutcast = "";
          activity.trackInfoDescription = item.getDescription();

          // A reset to 0 makes ScrollToPositionRunnable8 open the info at the top.
          activity.trackInfoScrollY = 0;

          // The flag is set before showDialog so it is already true when the dialog is built.
          activity.showingTrackInfo = true;
          activity.showDialog(2);
  }
}
