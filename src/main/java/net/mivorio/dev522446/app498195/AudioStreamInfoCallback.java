package net.mivorio.dev522446.app498195;

/**
 * Fills the info dialog from track tags and swaps the progress dialog for it.
 */
final class AudioStreamInfoCallback implements TrackInfoListener {
    final Audio72259 audio;
    final AudioItem item;

    AudioStreamInfoCallback(Audio72259 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        audio.removeDialog(3);
        Audio72259.access$4500(audio);
        audio.infoTitle = item.getTitle();
        // With no track info, artist, album and genre are shown empty instead of null.
        if (trackInfo != null) {
            audio.infoArtist = trackInfo.getArtist();
            audio.infoAlbum = trackInfo.getAlbum();
            audio.infoGenre = trackInfo.getGenre();
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoGenre = "";
        }
        // Track tags carry no stream status, so that line is cleared.
        audio.infoStreamStatus = "";
        audio.infoSource = item.getSource();
        Audio72259.access$4800(audio);
        // The flag is set before showing so a restore can open the dialog again.
        audio.infoDialogShown = true;
        Audio72259.access$5200(audio);
        audio.showDialog(2);
    }
}
