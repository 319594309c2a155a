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
    public final void onTrackInfo(TrackInfo info) {
        this.audio.removeDialog(3);
        Audio72303.clearInfoTask(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        // When no info was found the title from the item is still shown, with blank artist, album
        // and year.
        if (info != null) {
            this.audio.trackInfoArtist = info.getArtist();
            this.audio.trackInfoAlbum = info.getAlbum();
            this.audio.trackInfoYear = info.getYear();
        } else {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        // Tag lookups carry no stream details, so that text is cleared.
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        Audio72303.resetTrackInfoScroll(this.audio);
        this.audio.showingTrackInfo = true;
        Audio72303.clearTrackInfoItem(this.audio);
        this.audio.showDialog(2);
    }
}
