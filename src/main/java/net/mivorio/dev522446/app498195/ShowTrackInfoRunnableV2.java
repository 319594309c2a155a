/*
 * Opens dialog 2 for an Audio72305 with only the item's title and description. It first removes
 * dialog 3 and drops the load task. Artist, album, year and the stream text are emptied and the
 * scroll position is reset to zero.
 */
package net.mivorio.dev522446.app498195;

final class ShowTrackInfoRunnableV2 implements Runnable { 
  final Audio72305 audio;
  final AudioItem item;
  ShowTrackInfoRunnableV2(Audio72305 p, AudioItem item) {

    this.audio = p;
    this.item = item;
  }
	@Override
	public final void run() {
      audio.removeDialog(3);         
      audio.artworkLoadTask = null;         
      // The pending item is cleared before the fields are filled, unlike the callback path.
      audio.pendingTrackInfoItem = null;
      audio.trackInfoTitle = item.getTitle();
      audio.trackInfoArtist = "";
      audio.trackInfoAlbum = "";
      audio.trackInfoYear = "";
      audio.trackInfoShoutcast = "";
      audio.trackInfoDescription = item.getDescription();
      
      audio.scrollPosition = 0;
      
      audio.showingTrackInfo = true;
      audio.showDialog(2);      
	}

}
