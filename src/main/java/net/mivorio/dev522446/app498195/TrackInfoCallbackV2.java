/*
 * Shows fetched track info for an item of an Audio72305 in dialog 2, after removing dialog 3 and
 * dropping the load task. Title and description come from the item. Artist, album and year come
 * from the info, or are empty when info is null. The stream text is emptied and the scroll
 * position is reset to zero.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoCallbackV2 implements TrackInfoListener {
  final Audio72305 audio;
  final AudioItem item;

  TrackInfoCallbackV2(Audio72305 p, AudioItem i) {
    this.audio = p;
    this.item = i;
  }
  @Override
    public final void onTrackInfo(TrackInfo info) {
      audio.removeDialog(3);
      audio.artworkLoadTask = null;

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

      audio.scrollPosition = 0;
      audio.showingTrackInfo = true;
      // The pending item is cleared after the fields are filled and the flag is set.
      audio.pendingTrackInfoItem = null;
      audio.showDialog(2);
    }
  }
