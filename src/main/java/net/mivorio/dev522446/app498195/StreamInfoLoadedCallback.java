/*
 * Fills in and shows dialog 2 from the stream metadata loaded for one item. It removes dialog 3
 * and clears the load task, then builds the title and a multi-line status block from streamInfo.
 * Artist, album and year are blanked and the description comes from the item. Finally it resets
 * the scroll, sets showingTrackInfo and clears the pending item before the dialog is shown.
 */
package net.mivorio.dev522446.app498195;

final class StreamInfoLoadedCallback implements MetadataListener
{
    final Audio72360 activity;
    final AudioItem item;
    
    StreamInfoLoadedCallback(final Audio72360 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onMetadata(final StreamMetadata streamInfo) {
      this.activity.removeDialog(3);
        Audio72360.clearLoadTask(this.activity);
        // A null result, or the very instance returned by StreamMetadata.empty() (compared with
        // ==), gives only the item's title and an empty status block.
        if (streamInfo == null || streamInfo == StreamMetadata.empty()) {
          this.activity.trackInfoTitle = this.item.getTitle();
          this.activity.trackInfoShoutcast = "";
        } else {
            // Lines are joined with the platform line separator.
            final String lineSeparator = System.getProperty("line.separator");
            // Example: item title "Radio" with song title "Tune" gives "Radio", a blank line, then
            // "Tune"; an empty song title leaves only "Radio".
            if (streamInfo.getSongTitle().length() > 0) {
              this.activity.trackInfoTitle = this.item.getTitle() + lineSeparator + lineSeparator + streamInfo.getSongTitle();
            }
            else {
              this.activity.trackInfoTitle = this.item.getTitle();
            }
            String s;
            // Any nonzero status selects the online text; only 0 selects the offline text.
            if (streamInfo.getStatus() != 0) {
                s = this.activity.getString(R.string.metadata_status_online);
            }
            else {
                s = this.activity.getString(R.string.metadata_status_offline);
            }
          // Five lines in order: status, current and unique listeners, peak listeners, maximum
          // listeners and bitrate, each formatted from a string resource.
          this.activity.trackInfoShoutcast = s + lineSeparator + this.activity.getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners()) }) + lineSeparator + this.activity.getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(streamInfo.getPeakListeners()) }) + lineSeparator + this.activity.getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(streamInfo.getMaxListeners()) }) + lineSeparator + this.activity.getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(streamInfo.getBitrate()) });
        }
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoDescription = this.item.getDescription();
        Audio72360.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        Audio72360.clearPendingItem(this.activity);
        this.activity.showDialog(2);
    }
}
