package net.mivorio.dev522446.app498195;

/**
 * Displays the track info dialog when metadata is retrieved.  This
 * implementation is used for local audio.
 */
final class MetadataCallback implements TrackInfoListener {
    final Audio72219 audio;
    final AudioItem item;

    MetadataCallback(Audio72219 audio72219, AudioItem audioItem) {
        audio = audio72219;
        item = audioItem;
    }

    @Override
    public void onTrackInfoLoaded(TrackInfo metadata) {
        audio.removeDialog(3);
        Audio72219.access$4500(audio);
        audio.trackInfoTitle = item.getTitle();
        // A null result leaves the artist, album and year empty, but the dialog is still shown
        // with the title and detail.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoYear = metadata.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        // Local files have no stream status, so this field is cleared.
        audio.trackInfoShoutcast = "";
        audio.trackInfoDetail = item.getDetail();
        Audio72219.access$4800(audio);
        audio.showingTrackInfo = true;
        Audio72219.access$5200(audio);
        audio.showDialog(2);
    }
}
