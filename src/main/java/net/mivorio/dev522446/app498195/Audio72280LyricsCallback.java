/*
 * Receives a track info lookup result, removes dialog 3, forgets the loader, fills the player's
 * info fields and opens dialog 2. Title and description always come from the item. Artist, album
 * and year come from the result, or become empty strings when the result is null. The shoutcast
 * text is always cleared and the scroll reset to the top.
 */
package net.mivorio.dev522446.app498195;

final class Audio72280LyricsCallback implements TrackInfoListener {
    final Audio72280 player;
    final AudioItem item;

    Audio72280LyricsCallback(Audio72280 audio72280, AudioItem audioItem) {
        player = audio72280;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        player.removeDialog(3);
        player.trackInfoLoader = null;
        player.trackInfoTitle = item.getTitle();
        if (info != null) {
            player.trackInfoArtist = info.getArtist();
            player.trackInfoAlbum = info.getAlbum();
            player.trackInfoYear = info.getYear();
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.pendingTrackInfoItem = null;
        player.showDialog(2);
    }
}
