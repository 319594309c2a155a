/*
 * Shows dialog 2 with only the item's title and description. It closes dialog 3, clears the info
 * task and pending item, blanks the other info fields and resets the scroll offset first.
 */
package net.mivorio.dev522446.app498195;

final class ShowInfoTask implements Runnable {
  ShowInfoTask(Audio72354 activity, AudioItem audioItem) { owner = activity; item = audioItem; }
  public final void run() {
    owner.removeDialog(3);
    Audio72354.clearInfoTask(owner);
    Audio72354.clearTrackInfoItem(owner);
    owner.trackInfoTitle = item.getTitle();
    owner.trackInfoArtist = "";
    owner.trackInfoAlbum = "";
    owner.trackInfoYear = "";
    owner.trackInfoShoutcast = "";
    owner.trackInfoDescription = item.getDescription();
    Audio72354.resetTrackInfoScroll(owner);
    owner.showingTrackInfo = true;
    owner.showDialog(2);
  }

  private final AudioItem item;
  private final Audio72354 owner;
}
