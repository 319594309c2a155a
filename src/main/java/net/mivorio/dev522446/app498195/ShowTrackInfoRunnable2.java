/*
 * Opens dialog 2 for an item with no fetched details. It removes dialog 3, clears the task and the
 * pending item, and fills the title and description from the item with the other fields empty. It
 * then resets the scroll and sets showingTrackInfo before showing the dialog.
 */
package net.mivorio.dev522446.app498195;

final class ShowTrackInfoRunnable2 implements Runnable {
   ShowTrackInfoRunnable2(Audio72283 audio72283, AudioItem audioItem) {
      this.audio = audio72283;
      this.item = audioItem;
   }

   /* (non-Javadoc)
    * @see java.lang.Runnable#run
    */
   @Override
   public final void run() {
      this.audio.removeDialog(3);
      this.audio.clearTrackInfoTask();

      this.audio.clearPendingTrackInfoItem();

      this.audio.trackInfoTitle = this.item.getTitle();
      this.audio.trackInfoArtist = "";
      this.audio.trackInfoAlbum = "";
      this.audio.trackInfoYear = "";
      this.audio.trackInfoShoutcast = "";

      this.audio.trackInfoDescription = this.item.getDescription();

      this.audio.resetTrackInfoScroll();

      this.audio.showingTrackInfo = true;

      this.audio.showDialog(2);
   }

   final Audio72283 audio;
   final AudioItem item;
}
