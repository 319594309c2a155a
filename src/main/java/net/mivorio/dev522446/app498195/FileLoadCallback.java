/*
 * Receives a metadata load's TrackInfo on the main thread. It closes dialog 3, clears the screen's
 * pending load task and item, copies the title, tags and description into the screen's track-info
 * fields and then opens dialog 2.
 */
package net.mivorio.dev522446.app498195;

/**
 * Fills the track-info fields from a track's own metadata and shows the track-info dialog.
 */
final class FileLoadCallback implements TrackInfoListener {
    final Audio72342 audio;
    final AudioItem item;

    FileLoadCallback(Audio72342 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    public void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        Audio72342.clearPendingTask(audio);
        audio.trackInfoTitle = item.getTitle();
        // A null info gives empty artist, album and year instead of failing.
        audio.trackInfoArtist = info != null ? info.getArtist() : "";
        audio.trackInfoAlbum = info != null ? info.getAlbum() : "";
        audio.trackInfoYear = info != null ? info.getYear() : "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio72342.resetTrackInfoScrollY(audio);
        audio.showingTrackInfo = true;
        Audio72342.clearPendingTrackItem(audio);
        audio.showDialog(2);
    }
}
