/*
 * Does the same job for the Audio72271 activity: it fills the info fields from stream metadata and
 * shows dialog 2 once dialog 3 is gone. A null or empty result leaves only the item title with no
 * status. Otherwise the title gains the song name, and the status lists online state, listener
 * counts, peak, maximum and bitrate on separate lines.
 */
package net.mivorio.dev522446.app498195;

final class AudioMetadataCallback2 implements MetadataListener {
    final Audio72271 audio;
    final AudioItem item;

    AudioMetadataCallback2(Audio72271 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        // Removing dialog 3 rather than dismissing it makes the next showDialog(3) build it again.
        audio.removeDialog(3);
        audio.infoTask = null;
        // Compared by reference with the empty instance, not by content.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            audio.infoTitle = item.getTitle();
            audio.infoStreamStatus = "";
        } else {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                // Item title, an empty line, then the song title.
                audio.infoTitle = (new StringBuilder(String.valueOf(item.getTitle()))).append(lineSeparator).append(lineSeparator).append(metadata.getSongTitle()).toString();
            } else {
                audio.infoTitle = item.getTitle();
            }
            // getStatus() of 0 gives the offline text; every other value gives online.
            audio.infoStreamStatus = (new StringBuilder()).append(metadata.getStatus() == 0 ? audio.getString(R.string.metadata_status_offline) : audio.getString(R.string.metadata_status_online)).append(lineSeparator).append(audio.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())
            })).append(lineSeparator).append(audio.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(metadata.getPeakListeners())
            })).append(lineSeparator).append(audio.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(metadata.getMaxListeners())
            })).append(lineSeparator).append(audio.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(metadata.getBitrate())
            })).toString();
        }
        // Cleared because metadata has no tags, so old values from a previous item cannot linger.
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.infoDescription = item.getDescription();
        audio.infoScrollY = 0;
        audio.infoDialogShown = true;
        audio.pendingItem = null;
        audio.showDialog(2);
    }
}
