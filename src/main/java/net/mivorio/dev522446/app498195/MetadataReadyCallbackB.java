/*
 * Turns stream metadata into track info for the Audio72355 activity by setting its fields
 * directly. It drops the load task, builds the title and listener summary, resets the scroll
 * offset, clears the pending item and shows dialog 2 after closing dialog 3.
 */
package net.mivorio.dev522446.app498195;

final class MetadataReadyCallbackB implements MetadataListener {
  MetadataReadyCallbackB(Audio72355 activity, AudioItem audioItem) { owner = activity; item = audioItem; }
  public final void onMetadata(StreamMetadata metadata) {
    owner.removeDialog(3);
    owner.trackInfoLoadTask = null;
    // The empty instance is matched by reference; either a null result or that instance gives the
    // bare item title and no summary.
    if ((metadata == null) || (metadata == StreamMetadata.empty())) {
      owner.trackInfoTitle = item.getTitle();
      owner.trackInfoShoutcast = "";
    } else {
      String nl = System.getProperty("line.separator");
      // A non-empty song title goes after the item title, with a blank line between them.
      if (metadata.getSongTitle().length() > 0) {
        owner.trackInfoTitle = item.getTitle() + nl + nl + metadata.getSongTitle();
      } else {
        owner.trackInfoTitle = item.getTitle();
      }
      StringBuilder sb = new StringBuilder();
      // Non-zero status means online; 0 means offline.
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
      sb.append(owner.getString(R.string.metadata_bitrate,
                                Integer.valueOf(metadata.getBitrate())));
      owner.trackInfoShoutcast = sb.toString();
    }
    owner.trackInfoArtist = "";
    owner.trackInfoAlbum = "";
    owner.trackInfoYear = "";
    owner.trackInfoDescription = item.getDescription();
    // The stored scroll offset goes back to 0 for the newly filled content.
    owner.trackInfoScrollY = 0;
    owner.showingTrackInfo = true;
    owner.trackInfoItem = null;
    owner.showDialog(2);
  }

  private final AudioItem item;
  private final Audio72355 owner;
}
