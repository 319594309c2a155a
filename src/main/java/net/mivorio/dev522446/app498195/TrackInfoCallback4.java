/*
 * Receives track tags for one Audio72299 item, fills the info fields, clears the lookup state and
 * swaps dialog 3 for dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoCallback4 implements TrackInfoListener {

    final Audio72299 audio;

    final AudioItem item;

    TrackInfoCallback4(Audio72299 a, AudioItem o) {
        audio = a;
        item = o;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        audio.removeDialog(3);
        audio.trackInfoTask = null;
        audio.infoTitle = item.getTitle();
        // A null result blanks artist, album and genre rather than keeping an earlier item's
        // values.
        if (trackinfo != null) {
            audio.infoArtist = trackinfo.getArtist();
            audio.infoAlbum = trackinfo.getAlbum();
            audio.infoGenre = trackinfo.getGenre();
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoGenre = "";
        }
        // Stream status is cleared and the scroll offset is reset to 0, so the dialog opens at the
        // top.
        audio.infoStreamStatus = "";
        audio.infoDescription = item.getDescription();
        audio.infoScrollY = 0;
        audio.infoDialogShown = true;
        audio.pendingTrackInfoItem = null;
        audio.showDialog(2);
    }
}
