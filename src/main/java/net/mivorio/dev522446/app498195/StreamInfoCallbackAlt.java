/*
 * Receives artist, album and year for an item, closes dialog 3, clears the pending state, fills
 * the activity's info fields with the item's title and description, and shows dialog 2.
 */
package net.mivorio.dev522446.app498195;

class StreamInfoCallbackAlt implements TrackInfoListener {
    final Audio72358 audio;
    final AudioItem item;
    StreamInfoCallbackAlt(Audio72358 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        audio.pendingLoadTask = null;
        audio.infoTitle = item.getTitle();
        // A null result leaves artist, album and year as empty strings rather than null.
        if (info != null) {
            audio.infoArtist = info.getArtist();
            audio.infoAlbum = info.getAlbum();
            audio.infoYear = info.getYear();
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoYear = "";
        }
        audio.infoShoutcast = "";
        audio.infoDescription = item.getDescription();
        audio.infoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.pendingItem = null;
        audio.showDialog(2);
    }
}
