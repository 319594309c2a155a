/*
 * Fills the owner's track-info fields from a track's metadata and its AudioItem, then replaces
 * dialog 3 with dialog 2.
 */
package net.mivorio.dev522446.app498195;

/**
 * Fills the track-info fields from a track's own metadata and shows dialog 2.
 */
final class ArtworkCallback implements TrackInfoListener {
    final Audio72344 audio;
    final AudioItem item;

    ArtworkCallback(Audio72344 owner, AudioItem item) {
        audio = owner;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        audio.loadTask = null;
        audio.trackInfoTitle = item.getTitle();
        // A null info leaves artist, album and year empty, as in ArtworkErrorPoster.
        audio.trackInfoArtist = info != null ? info.getArtist() : "";
        audio.trackInfoAlbum = info != null ? info.getAlbum() : "";
        audio.trackInfoYear = info != null ? info.getYear() : "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        // Cleared together with loadTask, so no pending request remains.
        audio.trackInfoItem = null;
        audio.showDialog(2);
    }
}
