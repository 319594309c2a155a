/*
 * Shows fetched track info for an item of an Audio72304. It removes dialog 3 and clears the
 * fields, then takes title and description from the item and artist, album and year from the info.
 * Those three are empty when info is null. Finally it marks info as showing, resets the track info
 * state and opens dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoCallback5 implements TrackInfoListener {
  final Audio72304 audio;
  final AudioItem item;

  TrackInfoCallback5(Audio72304 p, AudioItem i) {
    this.audio = p;
    this.item = i;
  }
  @Override
    public final void onTrackInfo(TrackInfo info) {
      audio.removeDialog(3);
      Audio72304.clearTrackInfo(audio);

      audio.trackInfoTitle = item.getTitle();
      if (info != null) {
        audio.trackInfoArtist = info.getArtist();
        audio.trackInfoAlbum = info.getAlbum();
        audio.trackInfoYear = info.getYear();
      } else {
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
      }
      audio.trackInfoShoutcast = "";
      audio.trackInfoDescription = item.getDescription();

      Audio72304.showTrackInfoFields(audio);
      audio.showingTrackInfo = true;
      Audio72304.resetTrackInfoState(audio);
      audio.showDialog(2);
    }
  }
