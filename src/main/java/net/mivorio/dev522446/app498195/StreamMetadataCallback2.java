/*
 * Fills the Audio72296 track-info fields from stream metadata and opens dialog 2, after removing
 * dialog 3 and dropping the track-info task. Real metadata puts the song title under the item
 * title and builds a status-and-listener summary into trackInfoShoutcast. Null or the empty
 * metadata falls back to the item title alone with no summary.
 */
package net.mivorio.dev522446.app498195;

final class StreamMetadataCallback2 implements MetadataListener {
   StreamMetadataCallback2(Audio72296 audio72296, AudioItem audioItem) {
      this.audio = audio72296;
      this.item = audioItem;
   }

   @Override
   public final void onMetadata(StreamMetadata metadata) {
      this.audio.removeDialog(3);
      this.audio.trackInfoTask = null;

      StringBuilder sb;
      final String newline = System.getProperty("line.separator");

      // The check uses != rather than equals, so only the very object returned by empty() counts
      // as no metadata, just like null.
      if ((metadata != null) && (metadata != StreamMetadata.empty())) {
         // Example: item title "Jazz FM" and song "Blue" give "Jazz FM", two line separators, then
         // "Blue"; an empty song title leaves just the item title.
         if (metadata.getSongTitle().length() > 0) {
            sb = new StringBuilder();
            sb.append(this.item.getTitle());
            sb.append(newline);
            sb.append(newline);
            sb.append(metadata.getSongTitle());
            this.audio.trackInfoTitle = sb.toString();
         } else {
            this.audio.trackInfoTitle = this.item.getTitle();
         }

         sb = new StringBuilder();

         int status = metadata.getStatus();

         // Status 0 reads as offline, while 1 and every other value, negative ones included, read
         // as online.
         switch (status) {
            case 0:
               sb.append(this.audio.getString(R.string.metadata_status_offline));
               break;
            case 1:
            default:
               sb.append(this.audio.getString(R.string.metadata_status_online));
               break;
         }
         sb.append(newline);
         // Each summary line is a formatted string resource, and lines are joined by the system
         // line separator with none after the final bitrate line.
         sb.append(this.audio.getString(
                  R.string.metadata_current_listeners,
                  new Object[] { new Integer(metadata.getCurrentListeners()),
                           new Integer(metadata.getUniqueListeners()) }));
         sb.append(newline);

         sb.append(this.audio.getString(
                  R.string.metadata_peak_listeners,
                  new Object[] { new Integer(metadata.getPeakListeners()) }));
         sb.append(newline);

         sb.append(this.audio.getString(
                  R.string.metadata_max_listeners,
                  new Object[] { new Integer(metadata.getMaxListeners()) }));
         sb.append(newline);

         sb.append(this.audio.getString(
                  R.string.metadata_bitrate,
                  new Object[] { new Integer(metadata.getBitrate()) }));

         this.audio.trackInfoShoutcast = sb.toString();
      } else {
         this.audio.trackInfoTitle = this.item.getTitle();
         this.audio.trackInfoShoutcast = "";
      }

      this.audio.trackInfoArtist = "";
      this.audio.trackInfoAlbum = "";
      this.audio.trackInfoYear = "";

      this.audio.trackInfoDescription = this.item.getDescription();

      this.audio.infoScrollY = 0;

      this.audio.showingTrackInfo = true;

      // The pending item is cleared after the flag is set, just before the dialog opens.
      this.audio.pendingTrackInfoItem = null;

      this.audio.showDialog(2);
   }

   final Audio72296 audio;
   final AudioItem item;
}
