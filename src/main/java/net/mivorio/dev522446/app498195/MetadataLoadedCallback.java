/*
 * Receives stream metadata for one Audio72299 item, fills the activity's info fields, then closes
 * dialog 3 and shows dialog 2. With metadata, the title gains the song title, and a multi-line
 * status text lists the online state, listener counts and bitrate; without it, only the item title
 * is used.
 */
package net.mivorio.dev522446.app498195;

final class MetadataLoadedCallback implements MetadataListener {

    final Audio72299 audio;

    final AudioItem item;

    MetadataLoadedCallback(Audio72299 a, AudioItem o) {
        audio = a;
        item = o;
    }

    @Override
    public final void onMetadata(StreamMetadata streammetadata) {
        // Clearing trackInfoTask here lets AudioDialogCancelListener2 treat the lookup as
        // finished.
        audio.removeDialog(3);
        audio.trackInfoTask = null;
        // Both null and the empty() instance, compared by reference, mean no metadata.
        if (streammetadata == null || streammetadata == StreamMetadata.empty()) {
            audio.infoTitle = item.getTitle();
            audio.infoStreamStatus = "";
        } else {
            // The platform line separator joins the lines; the title puts a blank line between
            // item and song title, giving "Radio\n\nSong" where the separator is \n.
            String s = System.getProperty("line.separator");
            if (streammetadata.getSongTitle().length() > 0) {
                audio.infoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streammetadata.getSongTitle()).toString();
            } else {
                audio.infoTitle = item.getTitle();
            }
            String s1;
            String s2;
            // Any nonzero status counts as online.
            if (streammetadata.getStatus() != 0) {
                s1 = audio.getString(R.string.metadata_status_online);
            } else {
                s1 = audio.getString(R.string.metadata_status_offline);
            }
            s2 = (new StringBuilder()).append(s1).append(s).append(audio.getString(R.string.metadata_current_listeners, new Object[] {
                    Integer.valueOf(streammetadata.getCurrentListeners()), Integer.valueOf(streammetadata.getUniqueListeners())
                })).append(s).append(audio.getString(R.string.metadata_peak_listeners, new Object[] {
                    Integer.valueOf(streammetadata.getPeakListeners())
                })).append(s).append(audio.getString(R.string.metadata_max_listeners, new Object[] {
                    Integer.valueOf(streammetadata.getMaxListeners())
                })).append(s).append(audio.getString(R.string.metadata_bitrate, new Object[] {
                    Integer.valueOf(streammetadata.getBitrate())
                })).toString();
            audio.infoStreamStatus = s2;
        }
        // The metadata path has no artist, album or genre, so these fields are blanked instead of
        // keeping an earlier item's values.
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.infoDescription = item.getDescription();
        audio.infoScrollY = 0;
        // Set before showDialog(2); the dialog's button and cancel listeners clear it again.
        audio.infoDialogShown = true;
        audio.pendingTrackInfoItem = null;
        audio.showDialog(2);
    }
}
