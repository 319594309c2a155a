/*
 * Turns stream metadata for an item into the track-info fields of Audio72359. The title gains the
 * song title after two line separators when there is one, and the shoutcast text lists status,
 * listener counts and bitrate. Artist, album and year are emptied. Dialog 3 is removed first and
 * dialog 2 is shown last.
 */
package net.mivorio.dev522446.app498195;

class StreamInfoCallbackExt implements MetadataListener {
    final Audio72359 audio;
    final AudioItem item;
    StreamInfoCallbackExt(Audio72359 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void onMetadata(StreamMetadata metadata) {
        audio.removeDialog(3);
        Audio72359.clearLoadState(audio);
        // Null and the object StreamMetadata.empty() returns, compared by reference, both take the
        // else branch, which gives only the item title and no shoutcast text.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + newline + newline
                        + metadata.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            StringBuilder shoutcast = new StringBuilder();
            // A status of 0 reads as offline, anything else as online.
            if (metadata.getStatus() != 0) {
                shoutcast.append(audio.getString(R.string.metadata_status_online));
            } else {
                shoutcast.append(audio.getString(R.string.metadata_status_offline));
            }
            // The integer counts are autoboxed into the format arguments, and each part goes on
            // its own line using the platform line separator.
            shoutcast.append(newline)
                    .append(audio.getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(),
                            metadata.getUniqueListeners()))
                    .append(newline)
                    .append(audio.getString(R.string.metadata_peak_listeners,
                            metadata.getPeakListeners()))
                    .append(newline)
                    .append(audio.getString(R.string.metadata_max_listeners,
                            metadata.getMaxListeners()))
                    .append(newline)
                    .append(audio.getString(R.string.metadata_bitrate,
                            metadata.getBitrate()));
            audio.trackInfoShoutcast = shoutcast.toString();
        } else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
        // refreshInfoFields runs after every field is set and before the flag and dialog, so it
        // sees the finished values.
        Audio72359.refreshInfoFields(audio);
        audio.showingTrackInfo = true;
        Audio72359.cancelLoadingNotice(audio);
        audio.showDialog(2);
    }
}
