/*
 * Receives stream metadata for an item on an Audio72353, closes dialog 3 and the info task, and
 * fills the activity's info fields. The title carries the song line when the metadata gives one,
 * and a status block lists online state, listener counts and bitrate. Artist, album and year are
 * blanked, the scroll is reset, and dialog 2 is shown with the pending item cleared.
 */
package net.mivorio.dev522446.app498195;

final class MetadataCallback3 implements MetadataListener {

    MetadataCallback3(Audio72353 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void onMetadata(StreamMetadata metadata) {
        audio.removeDialog(3);
        Audio72353.clearInfoTask(audio);
        // A null result and the shared empty metadata are handled alike, giving just the item
        // title and a blank status.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            // The platform line separator is used, so the text breaks the same way as other system
            // text.
            String s = System.getProperty("line.separator");
            // Given an item title "Radio" and a song "Tune", the title becomes Radio, two
            // separators, then Tune; an empty song title leaves only Radio.
            if (metadata.getSongTitle().length() > 0) {
                audio.infoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(metadata.getSongTitle()).toString();
            } else {
                audio.infoTitle = item.getTitle();
            }
            // Any nonzero status reads as online. The lines that follow come from format strings
            // filled with current and unique listeners, peak, maximum and bitrate.
            audio.infoStreamStatus = (new StringBuilder()).append(metadata.getStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline)).append(s).append(audio.getString(R.string.metadata_current_listeners, new Object[] {
                    Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())
            })).append(s).append(audio.getString(R.string.metadata_peak_listeners, new Object[] {
                    Integer.valueOf(metadata.getPeakListeners())
            })).append(s).append(audio.getString(R.string.metadata_max_listeners, new Object[] {
                    Integer.valueOf(metadata.getMaxListeners())
            })).append(s).append(audio.getString(R.string.metadata_bitrate, new Object[] {
                    Integer.valueOf(metadata.getBitrate())
            })).toString();
        } else {
            audio.infoTitle = item.getTitle();
            audio.infoStreamStatus = "";
        }
        // Stream metadata has no artist, album or year, so these fields are blanked to avoid
        // showing values left from an earlier item.
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoDescription = item.getDescription();
        Audio72353.resetInfoScroll(audio);
        // The showing flag is set before showDialog, so the dialog is built with infoDialogShowing
        // already true.
        audio.infoDialogShowing = true;
        Audio72353.clearPendingItem(audio);
        audio.showDialog(2);
    }

    private final Audio72353 audio;
    private final AudioItem item;
}
