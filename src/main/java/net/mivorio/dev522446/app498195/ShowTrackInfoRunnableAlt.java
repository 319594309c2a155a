/*
 * Opens dialog 2 for an item with no fetched details on the Audio72296 activity. It removes dialog
 * 3 and nulls the task and pending item directly. It takes title and description from the item,
 * blanks artist, album, year and stream summary, zeroes the scroll offset, and marks the info as
 * showing before calling showDialog.
 */
package net.mivorio.dev522446.app498195;

final class ShowTrackInfoRunnableAlt implements Runnable {
   ShowTrackInfoRunnableAlt(Audio72296 audio72296, AudioItem audioItem) {
      this.audio = audio72296;
      this.item = audioItem;
   }

   /* (non-Javadoc)
    * @see java.lang.Runnable#run
    */
   @Override
   public final void run() {
      this.audio.removeDialog(3);
      this.audio.trackInfoTask = null;

      // Clears the pending item before filling the strings, unlike the callback versions.
      this.audio.pendingTrackInfoItem = null;

      this.audio.trackInfoTitle = this.item.getTitle();
      this.audio.trackInfoArtist = "";
      this.audio.trackInfoAlbum = "";
      this.audio.trackInfoYear = "";
      this.audio.trackInfoShoutcast = "";

      this.audio.trackInfoDescription = this.item.getDescription();

      // Zeroing infoScrollY discards any scroll offset kept from an earlier display of the info.
      this.audio.infoScrollY = 0;

      this.audio.showingTrackInfo = true;

      this.audio.showDialog(2);
   }

   final Audio72296 audio;
   
   final AudioItem item;
}
