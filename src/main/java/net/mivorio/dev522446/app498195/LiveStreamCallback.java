package net.mivorio.dev522446.app498195;

/**
 * Fills the track-info fields for a live stream from its metadata and swaps progress dialog 3 for
 * info dialog 2.
 */
final class LiveStreamCallback implements MetadataListener {
    final Audio72304 audio;
    final AudioItem item;

    LiveStreamCallback(Audio72304 audio72304, AudioItem audioItem) {
        this.audio = audio72304;
        this.item = audioItem;
    }

    @Override // net.mivorio.dev522446.app498195.MetadataListener
    public final void a(StreamMetadata metadata) {
        this.audio.removeDialog(3);
        Audio72304.access$4500(this.audio);
        // Null or the empty instance from StreamMetadata.a() leaves just the item title and no
        // stream details.
        if (metadata == null || metadata == StreamMetadata.a()) {
            this.audio.trackInfoTitle = this.item.c();
            this.audio.trackInfoShoutcast = "";
        } else {
            String nl = System.getProperty("line.separator");
            // The stream title is only added, after a blank line, when it is non-empty.
            if (metadata.h().length() > 0) {
                this.audio.trackInfoTitle = this.item.c() + nl + nl + metadata.h();
            } else {
                this.audio.trackInfoTitle = this.item.c();
            }
            // Status line from c(), then current, peak and max listener counts and the bitrate,
            // each on its own line.
            this.audio.trackInfoShoutcast = ((metadata.c() != 0 ? this.audio.getString(R.string.metadata_status_online) : this.audio.getString(R.string.metadata_status_offline)) + nl + this.audio.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(metadata.b()), Integer.valueOf(metadata.f())}) + nl + this.audio.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(metadata.d())}) + nl + this.audio.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(metadata.e())}) + nl + this.audio.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(metadata.g())})).toString();
        }
        // Streams carry no tag data, so artist, album and year from an earlier track are blanked.
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoUrl = this.item.d();
        Audio72304.access$4800(this.audio);
        this.audio.showingTrackInfo = true;
        Audio72304.access$5200(this.audio);
        this.audio.showDialog(2);
    }
}
