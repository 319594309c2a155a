/*
 * Handles a finished track info lookup. It closes dialog 3, clears the info task, fills the
 * activity's info fields from the item and the result, clears the pending item and shows dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class InfoReadyCallback implements TrackInfoListener {
  InfoReadyCallback(Audio72354 activity, AudioItem audioItem) { owner = activity; item = audioItem; }
  public final void onTrackInfo(TrackInfo info) {
    owner.removeDialog(3);
    Audio72354.clearInfoTask(owner);
    owner.trackInfoTitle = item.getTitle();
    if (info != null) {
      owner.trackInfoArtist = info.getArtist();
      owner.trackInfoAlbum = info.getAlbum();
      owner.trackInfoYear = info.getYear();
    } else {
      owner.trackInfoArtist = "";
      owner.trackInfoAlbum = "";
      owner.trackInfoYear = "";
    }
    owner.trackInfoShoutcast = "";
    owner.trackInfoDescription = item.getDescription();
    Audio72354.resetTrackInfoScroll(owner);
    owner.showingTrackInfo = true;
    Audio72354.clearTrackInfoItem(owner);
    owner.showDialog(2);
  }

  private final AudioItem item;
  private final Audio72354 owner;
}
