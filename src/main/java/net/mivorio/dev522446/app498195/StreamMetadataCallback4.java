/*
 * Receives stream metadata for an item of an Audio72305, fills the track info fields and opens
 * dialog 2. Dialog 3 is removed and the load task dropped first. With usable metadata the title
 * gains the song title and a five-line status block is built; otherwise only the item title is
 * shown. Artist, album and year are always emptied, and the pending item is cleared before the
 * dialog opens.
 */
package net.mivorio.dev522446.app498195;

final class StreamMetadataCallback4 implements MetadataListener {
  final Audio72305 audio;
  final AudioItem item;

  StreamMetadataCallback4(Audio72305 p, AudioItem i) {
    this.audio = p;
    this.item = i;
  }
    @Override
    public final void onMetadata(StreamMetadata metadata) {
      audio.removeDialog(3);
      
      audio.artworkLoadTask = null;

      // Null and the shared empty instance both count as no metadata; the empty check compares by
      // reference.
      if (metadata != null && metadata != StreamMetadata.empty()) {
        String NEWLINE = System.getProperty("line.separator");
        if (metadata.getSongTitle().length() > 0) {
          // Example: item title "Jazz" and song "Blue" give "Jazz", two line separators, then
          // "Blue".
          audio.trackInfoTitle = new StringBuilder().append(item.getTitle()).append(NEWLINE).append(NEWLINE).append(metadata.getSongTitle()).toString();
        } else {
          audio.trackInfoTitle = item.getTitle();
        }

        // Any nonzero status reads as online, zero as offline.
        String statusText = metadata.getStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline);
        String currentListenersText = audio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners());
        String peakListenersText = audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners());
        String maxListenersText = audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners());
        String bitrateText = audio.getString(R.string.metadata_bitrate, metadata.getBitrate());
        audio.trackInfoShoutcast = new StringBuilder().append(statusText).append(NEWLINE).append(currentListenersText).append(NEWLINE).append(peakListenersText).append(NEWLINE).append(maxListenersText).append(NEWLINE).append(bitrateText).toString();
      } else {
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoShoutcast = "";
      }

      audio.trackInfoArtist = "";
      audio.trackInfoAlbum = "";
      audio.trackInfoYear = "";

      audio.trackInfoDescription = item.getDescription();
      audio.scrollPosition = 0;
      audio.showingTrackInfo = true;
      audio.pendingTrackInfoItem = null;
      audio.showDialog(2);
    }
  }
