/*
 * Fills the activity's info fields from fetched track tags and shows dialog 2, after removing
 * dialog 3 and dropping the finished info task. A null result blanks artist, album and genre so
 * that no earlier values remain. The stream status is always empty here, and the scroll offset
 * goes back to the top.
 */
package net.mivorio.dev522446.app498195;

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
        audio.infoTask = null;
        audio.infoTitle = item.getTitle();
        if (trackInfo != null) {
            audio.infoArtist = trackInfo.getArtist();
            audio.infoAlbum = trackInfo.getAlbum();
            audio.infoGenre = trackInfo.getGenre();
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoGenre = "";
        }
        audio.infoStreamStatus = "";
        audio.infoDescription = item.getDescription();
        audio.infoScrollY = 0;
        audio.infoDialogShown = true;
        audio.pendingItem = null;
        audio.showDialog(2);
    }
}
