/*
 * Receives stream metadata for an item, closes dialog 3, clears the pending load task, fills the
 * activity's info fields, and shows dialog 2. Artist, album and year are always emptied.
 */
package net.mivorio.dev522446.app498195;

class StreamInfoCallback implements MetadataListener {
    final Audio72358 audio;
    final AudioItem item;
    StreamInfoCallback(Audio72358 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void onMetadata(StreamMetadata metadata) {
        audio.removeDialog(3);
        audio.pendingLoadTask = null;
        // The check against StreamMetadata.empty() is by reference. Null and that returned object
        // take the else branch, which leaves only the item title and an empty shoutcast text.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            // For example, item title Radio One and song title Blue give Radio One, two line
            // separators, then Blue. An empty song title leaves just Radio One.
            if (metadata.getSongTitle().length() > 0) {
                audio.infoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                audio.infoTitle = item.getTitle();
            }
            // A status of 0 counts as offline and any other value as online. Five parts follow in
            // order: status, current and unique listeners, peak, max, and bitrate, joined by the
            // platform line separator.
            audio.infoShoutcast = (metadata.getStatus() != 0
                    ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline))
                + newline + audio.getString(R.string.metadata_current_listeners,
                Integer.valueOf(metadata.getCurrentListeners()),
                Integer.valueOf(metadata.getUniqueListeners()))
                + newline + audio.getString(R.string.metadata_peak_listeners,
                Integer.valueOf(metadata.getPeakListeners()))
                + newline + audio.getString(R.string.metadata_max_listeners,
                Integer.valueOf(metadata.getMaxListeners()))
                + newline + audio.getString(R.string.metadata_bitrate,
                Integer.valueOf(metadata.getBitrate()));
        } else {
            audio.infoTitle = item.getTitle();
            audio.infoShoutcast = "";
        }
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoDescription = item.getDescription();
        audio.infoScrollY = 0;
        audio.showingTrackInfo = true;
        // The pending item is cleared before the dialog is shown so a later request starts fresh.
        audio.pendingItem = null;
        audio.showDialog(2);
    }
}
