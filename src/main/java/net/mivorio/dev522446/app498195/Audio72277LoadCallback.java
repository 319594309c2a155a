/*
 * Callback handed to a tag reader for one item; on the result it closes progress dialog 3, sets
 * all the screen's track info fields and opens dialog 2. Title and description come from the item
 * itself, artist, album and year from the tags.
 */
package net.mivorio.dev522446.app498195;

/**
 * Fills the track info of a file from its tags and swaps progress dialog 3 for info dialog 2.
 */
final class Audio72277LoadCallback implements TrackInfoListener {
    final Audio72277 player;
    final AudioItem item;

    Audio72277LoadCallback(Audio72277 audio72277, AudioItem audioItem) {
        player = audio72277;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        player.removeDialog(3);
        Audio72277.clearTrackInfoLoading(player);
        player.trackInfoTitle = item.getTitle();
        // A null TrackInfo leaves artist, album and year as empty strings rather than null.
        player.trackInfoArtist = info != null ? info.getArtist() : "";
        player.trackInfoAlbum = info != null ? info.getAlbum() : "";
        player.trackInfoYear = info != null ? info.getYear() : "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        Audio72277.resetTrackInfoScroll(player);
        player.showingTrackInfo = true;
        Audio72277.clearTrackInfoFields(player);
        player.showDialog(2);
    }
}
