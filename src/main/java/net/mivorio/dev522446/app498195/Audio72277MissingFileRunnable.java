package net.mivorio.dev522446.app498195;

/**
 * Shows the info dialog with only the item's own title and description when its file could not
 * be opened.
 */
final class Audio72277MissingFileRunnable implements Runnable {
    final Audio72277 player;
    final AudioItem item;

    Audio72277MissingFileRunnable(Audio72277 audio72277, AudioItem audioItem) {
        player = audio72277;
        item = audioItem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Audio72277.clearTrackInfoLoading(player);
        Audio72277.clearTrackInfoFields(player);
        // Only the item's own title and description are known; the tag fields are blanked so an
        // earlier track's values do not carry over.
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        Audio72277.resetTrackInfoScroll(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
