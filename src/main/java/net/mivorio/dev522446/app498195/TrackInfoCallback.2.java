package net.mivorio.dev522446.app498195;

/**
 * Fills the track-info fields from looked-up tag data and replaces progress dialog 3 with dialog
 * 2.
 */
final class TrackInfoCallback implements TrackInfoListener {
    final Audio72303 audio;
    final AudioItem item;

    TrackInfoCallback(Audio72303 audio72303, AudioItem audioItem) {
        this.audio = audio72303;
        this.item = audioItem;
    }

    @Override // net.mivorio.dev522446.app498195.TrackInfoListener
    public final void a(TrackInfo info) {
        this.audio.removeDialog(3);
        Audio72303.access$4500(this.audio);
        this.audio.trackInfoTitle = this.item.c();
        // When no info was found the title from the item is still shown, with blank artist, album
        // and year.
        if (info != null) {
            this.audio.trackInfoArtist = info.c();
            this.audio.trackInfoAlbum = info.d();
            this.audio.trackInfoYear = info.e();
        } else {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        // Tag lookups carry no stream details, so that text is cleared.
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoUrl = this.item.d();
        Audio72303.access$4800(this.audio);
        this.audio.showingTrackInfo = true;
        Audio72303.access$5200(this.audio);
        this.audio.showDialog(2);
    }
}
