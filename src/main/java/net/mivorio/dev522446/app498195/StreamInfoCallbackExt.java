package net.mivorio.dev522446.app498195;

class StreamInfoCallbackExt implements MetadataListener {
    final Audio72359 audio;
    final AudioItem item;
    StreamInfoCallbackExt(Audio72359 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Replaces the loading dialog with the info dialog, filled from stream metadata when there is
     * any.
     */
    @Override
    public void onMetadata(StreamMetadata metadata) {
        audio.removeDialog(3);
        Audio72359.releaseInfoTask(audio);
        // The shared empty metadata instance counts as no result.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            // The stream title is shown below the item title after a blank line, and only when it
            // is not empty.
            if (metadata.getStreamTitle().length() > 0) {
                audio.infoTitle = item.getTitle() + newline + newline
                        + metadata.getStreamTitle();
            } else {
                audio.infoTitle = item.getTitle();
            }
            StringBuilder shoutcast = new StringBuilder();
            // Status zero is shown as offline, any other value as online.
            if (metadata.getStatus() != 0) {
                shoutcast.append(audio.getString(R.string.metadata_status_online));
            } else {
                shoutcast.append(audio.getString(R.string.metadata_status_offline));
            }
            // Listener counts and bitrate follow on separate lines, in the same order as the other
            // metadata view.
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
            audio.infoShoutcast = shoutcast.toString();
        } else {
            audio.infoTitle = item.getTitle();
            audio.infoShoutcast = "";
        }
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoDetail = item.getUrl();
        Audio72359.updateInfoViews(audio);
        audio.showingTrackInfo = true;
        // Info state is reset before showing the dialog so the next request starts clean.
        Audio72359.resetInfoState(audio);
        audio.showDialog(2);
    }
}
