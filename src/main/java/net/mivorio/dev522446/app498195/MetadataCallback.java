/*
 * When the local track's TrackInfo arrives, closes dialog 3, clears the running task and pending
 * item, fills the shared track info fields and opens dialog 2. Title and description always come
 * from the AudioItem; artist, album and year come from the metadata.
 */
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
    public void onTrackInfo(TrackInfo metadata) {
        audio.removeDialog(3);
        audio.trackInfoTask = null;
        audio.trackInfoTitle = item.getTitle();
        // A null result blanks artist, album and year so values from an earlier track are not
        // shown.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoYear = metadata.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.pendingTrackInfoItem = null;
        audio.showDialog(2);
    }
}
