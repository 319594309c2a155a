/*
 * Receives stream metadata for an online item and fills the owner's info fields for the details
 * dialog: the title, a multi-line status text in streamStats, blank artist, album and genre, and
 * the item's description. It removes dialog 3, calls the owner's static clearInfoTask,
 * resetInfoScroll and clearPendingItem helpers, sets infoDialogShown and shows dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class OnlineMetadataCallbackB implements MetadataListener {
        // Callback handler for getting metadata for online streaming item
        final Audio72347 audio;
        final AudioItem item;

        OnlineMetadataCallbackB(Audio72347 owner, AudioItem item) {
            audio = owner;
            this.item = item;
        }

        @Override
        public final void onMetadata(StreamMetadata metadata) {
            audio.removeDialog(3);
            Audio72347.clearInfoTask(audio);
            // A null result or the shared empty instance, compared by reference, falls back to the
            // item title with no status text.
            if(metadata == null || metadata == StreamMetadata.empty()) {
                audio.infoTitle = item.getTitle();
                audio.streamStats = "";
            }
            else {
                String lineSep = System.getProperty("line.separator");
                if (metadata.getSongTitle().length() > 0) {
                    // Example: title "Radio One" and song "Intro" give "Radio One", two line
                    // separators, then "Intro".
                    audio.infoTitle = item.getTitle() + lineSep + lineSep + metadata.getSongTitle();
                }
                else {
                    audio.infoTitle = item.getTitle();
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
                audio.streamStats = sb.toString();
            }
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoGenre = "";
            audio.infoDescription = item.getDescription();
            Audio72347.resetInfoScroll(audio);
            audio.infoDialogShown = true;
            Audio72347.clearPendingItem(audio);
            audio.showDialog(2); // Music Details dialog...
        }
    }
