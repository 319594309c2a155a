/*
 * Receives fetched track info for an Audio72296 item and opens dialog 2 with it. Dialog 3 is
 * removed and the task field is nulled directly. The title and description come from the item,
 * while artist, album and year come from the info. The stream summary is blanked and the scroll
 * offset zeroed before showingTrackInfo is set.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoCallbackAlt implements TrackInfoListener {
   TrackInfoCallbackAlt(Audio72296 audio72296, AudioItem audioItem) {
      this.audio = audio72296;
      this.item = audioItem;
   }

   @Override
   public final void onTrackInfo(TrackInfo info) {
      this.audio.removeDialog(3);
      this.audio.trackInfoTask = null;

      this.audio.trackInfoTitle = this.item.getTitle();

      // When info is null, the three detail fields become empty strings, so the dialog never
      // receives null for them.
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

      this.audio.infoScrollY = 0;

      this.audio.showingTrackInfo = true;

      // The pending item is cleared before showDialog.
      this.audio.pendingTrackInfoItem = null;

      this.audio.showDialog(2);
   }

   final Audio72296 audio;
   final AudioItem item;
}
