package net.mivorio.dev522446.app498195;

/**
 * Shows the track-info dialog using only the item's title and URL, with every other field blank.
 */
final class ShowTrackInfoRunnable implements Runnable {
    final Audio72303 audio;
    final AudioItem item;

    ShowTrackInfoRunnable(Audio72303 audio72303, AudioItem audioItem) {
        this.audio = audio72303;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio72303.clearInfoTask(this.audio);
        // Unlike the callbacks, this clears the pending item before the fields are filled.
        Audio72303.clearTrackInfoItem(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        Audio72303.resetTrackInfoScroll(this.audio);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
