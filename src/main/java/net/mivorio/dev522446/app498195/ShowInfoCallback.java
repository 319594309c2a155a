/*
 * Called when track info has loaded for an item. It removes dialog 3 and clears the load task and
 * item. It then fills the title from the item, and artist, album and year from the info when
 * present, and shows dialog 2 from the top.
 */
package net.mivorio.dev522446.app498195;

/**
 * Callback class for showing track info after loading completes.
 */
final class ShowInfoCallback implements TrackInfoListener {
    final Audio72355 audio;
    final AudioItem audioItem;

    ShowInfoCallback(Audio72355 audio, AudioItem audioItem) {
        this.audio = audio;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        audio.trackInfoLoadTask = null;
        audio.trackInfoTitle = audioItem.getTitle();

        // Null info leaves only the title and description, with the three tag fields blank.
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }

        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = audioItem.getDescription();
        // The scroll offset is reset to 0 so that ScrollToPositionRunnable7 opens the new dialog
        // at the top rather than at an older offset.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoItem = null;
        // All fields and the flag are set before showDialog(2), which reads them.
        audio.showDialog(2);
    }
}
