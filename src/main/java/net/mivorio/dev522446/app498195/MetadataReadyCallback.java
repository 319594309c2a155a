/*
 * Handles stream metadata for an item. After dismissing dialog 3 and clearing the info task, it
 * builds the title and a multi-line listener summary, blanks artist, album and year, and shows
 * dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class MetadataReadyCallback implements MetadataListener {
  MetadataReadyCallback(Audio72354 activity, AudioItem audioItem) { owner = activity; item = audioItem; }
  public final void onMetadata(StreamMetadata metadata) {
    owner.removeDialog(3);
    Audio72354.clearInfoTask(owner);
    // A null result or the shared empty instance, compared by reference, keeps only the item title
    // and an empty summary.
    if ((metadata == null) || (metadata == StreamMetadata.empty())) {
      owner.trackInfoTitle = item.getTitle();
      owner.trackInfoShoutcast = "";
    } else {
      // The platform line separator joins the title parts and the summary lines; a non-empty song
      // title follows the item title after a blank line, for example title, empty line, song
      // title.
      String nl = System.getProperty("line.separator");
      if (metadata.getSongTitle().length() > 0) {
        owner.trackInfoTitle = item.getTitle() + nl + nl + metadata.getSongTitle();
      } else {
        owner.trackInfoTitle = item.getTitle();
      }
      StringBuilder sb = new StringBuilder();
      // Any non-zero status selects the online text; only 0 selects offline.
      String status = metadata.getStatus() != 0 ?
          owner.getString(R.string.metadata_status_online) :
          owner.getString(R.string.metadata_status_offline);
      sb.append(status).append(nl);
      sb.append(owner.getString(R.string.metadata_current_listeners,
                                Integer.valueOf(metadata.getCurrentListeners()),
                                Integer.valueOf(metadata.getUniqueListeners()))).
          append(nl);
      sb.append(owner.getString(R.string.metadata_peak_listeners,
                                Integer.valueOf(metadata.getPeakListeners()))).append(nl);
      sb.append(owner.getString(R.string.metadata_max_listeners,
                                Integer.valueOf(metadata.getMaxListeners()))).append(nl);
      // Bitrate is the last line, so no separator follows it.
      sb.append(owner.getString(R.string.metadata_bitrate,
                                Integer.valueOf(metadata.getBitrate())));
      owner.trackInfoShoutcast = sb.toString();
    }
    owner.trackInfoArtist = "";
    owner.trackInfoAlbum = "";
    owner.trackInfoYear = "";
    owner.trackInfoDescription = item.getDescription();
    Audio72354.resetTrackInfoScroll(owner);
    owner.showingTrackInfo = true;
    Audio72354.clearTrackInfoItem(owner);
    owner.showDialog(2);
  }

  private final AudioItem item;
  private final Audio72354 owner;
}
