/*
 * Receives stream metadata for an online item and fills the owner's track-info fields for the
 * details dialog: the title, a multi-line status text, blank artist, album and year, and the
 * item's description. It removes dialog 3, clears the info task and pending item, resets the
 * scroll position to 0 and shows dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class OnlineMetadataCallback implements MetadataListener {
        // Callback handler for getting metadata for online streaming item
        final Audio72345 audio;
        final AudioItem item;

        OnlineMetadataCallback(Audio72345 owner, AudioItem item) {
            audio = owner;
            this.item = item;
        }

        @Override
        public final void onMetadata(StreamMetadata metadata) {
            audio.removeDialog(3);
            audio.infoTask = null;
            // A null result or the shared empty instance, compared by reference, falls back to the
            // item title with no status text.
            if(metadata == null || metadata == StreamMetadata.empty()) {
                audio.trackInfoTitle = item.getTitle();
                audio.trackInfoShoutcast = "";
            }
            else {
                String lineSep = System.getProperty("line.separator");
                if (metadata.getSongTitle().length() > 0) {
                    // Example: title "Radio One" and song "Intro" give "Radio One", two line
                    // separators, then "Intro".
                    audio.trackInfoTitle = item.getTitle() + lineSep + lineSep + metadata.getSongTitle();
                }
                else {
                    audio.trackInfoTitle = item.getTitle();
                }
                final StringBuilder sb = new StringBuilder(256);
                // Any nonzero status reads as online; the five lines cover status, current and
                // unique listeners, peak, maximum and bitrate, with no separator after the last.
                sb.append(metadata.getStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline));
                sb.append(lineSep);
                sb.append(audio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(lineSep);
                sb.append(audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(lineSep);
                sb.append(audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).append(lineSep);
                sb.append(audio.getString(R.string.metadata_bitrate, metadata.getBitrate()));
                audio.trackInfoShoutcast = sb.toString();
            }
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
            audio.trackInfoDescription = item.getDescription();
            audio.trackInfoScrollY = 0;
            audio.showingTrackInfo = true;
            audio.pendingTrackItem = null;
            audio.showDialog(2); // Music Details dialog...
        }
    }
