/*
 * Receives fetched track info for an Audio72283 item and opens dialog 2 with it. It removes dialog
 * 3 and clears the task, then sets the title and description from the item and artist, album and
 * year from the info. It blanks the stream summary, resets the scroll and marks the info as
 * showing, then clears the pending item just before showDialog.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoCallback3 implements TrackInfoListener {
   TrackInfoCallback3(Audio72283 audio72283, AudioItem audioItem) {
      this.audio = audio72283;
      this.item = audioItem;
   }

   @Override
   public final void onTrackInfo(TrackInfo info) {
      this.audio.removeDialog(3);
      this.audio.clearTrackInfoTask();

      this.audio.trackInfoTitle = this.item.getTitle();

      // A null info leaves artist, album and year as empty strings rather than null.
      if (info != null) {
         this.audio.trackInfoArtist = info.getArtist();
         this.audio.trackInfoAlbum = info.getAlbum();
         this.audio.trackInfoYear = info.getYear();
      } else {
         this.audio.trackInfoArtist = "";
         this.audio.trackInfoAlbum = "";
         this.audio.trackInfoYear = "";
      }

      this.audio.trackInfoShoutcast = "";

      this.audio.trackInfoDescription = this.item.getDescription();

      this.audio.resetTrackInfoScroll();

      this.audio.showingTrackInfo = true;

      this.audio.clearPendingTrackInfoItem();

      this.audio.showDialog(2);
   }

   final Audio72283 audio;
   final AudioItem item;
}
