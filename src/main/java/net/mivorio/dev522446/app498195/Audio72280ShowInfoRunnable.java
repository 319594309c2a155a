package net.mivorio.dev522446.app498195;

/**
 * Shows the track info dialog with only the item title and description, without waiting for any
 * lookup.
 */
final class Audio72280ShowInfoRunnable implements Runnable {
    final Audio72280 player;
    final AudioItem item;

    Audio72280ShowInfoRunnable(Audio72280 audio72280, AudioItem audioItem) {
        player = audio72280;
        item = audioItem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        player.trackInfoLoader = null;
        // Unlike the lookup callbacks, the pending item is cleared before the fields are filled.
        player.pendingTrackInfoItem = null;
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
