/*
 * Shows track info for one item without fetched tags. It removes dialog 3, clears and resets the
 * track info state, fills title and description from the item and empties the other fields. It
 * then marks info as showing and opens dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class ShowTrackInfoRunnable3 implements Runnable { 
  final Audio72304 audio;
  final AudioItem item;
  ShowTrackInfoRunnable3(Audio72304 p, AudioItem item) {

    this.audio = p;
    this.item = item;
  }
	@Override
	public final void run() {
      audio.removeDialog(3);         
      Audio72304.clearTrackInfo(audio);         
      Audio72304.resetTrackInfoState(audio);
      audio.trackInfoTitle = item.getTitle();
      audio.trackInfoArtist = "";
      audio.trackInfoAlbum = "";
      audio.trackInfoYear = "";
      audio.trackInfoShoutcast = "";
      audio.trackInfoDescription = item.getDescription();
      
      Audio72304.showTrackInfoFields(audio);
      
      audio.showingTrackInfo = true;
      audio.showDialog(2);      
	}

}
