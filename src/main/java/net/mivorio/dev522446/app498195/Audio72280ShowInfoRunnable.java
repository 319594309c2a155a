package net.mivorio.dev522446.app498195;

/**
 * Shows the track info dialog with only the item title and URL, without waiting for any lookup.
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
        Audio72280.clearTrackInfoLoading(player);
        // Unlike the lookup callbacks, the fields are reset before being filled, and the dialog is
        // shown last.
        Audio72280.resetTrackInfoFields(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoUrl = item.getUrl();
        Audio72280.applyTrackInfo(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
