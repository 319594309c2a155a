/*
 * Fills the activity's track-info fields from the item alone, clears the pending load state, and
 * swaps dialog 3 for dialog 2.
 */
package net.mivorio.dev522446.app498195;

class ClearTrackInfoTask implements Runnable {
    final Audio72358 audio;
    final AudioItem item;
    ClearTrackInfoTask(Audio72358 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        audio.pendingLoadTask = null;
        audio.pendingItem = null;
        audio.infoTitle = item.getTitle();
        // Artist, album, year and shoutcast text are emptied, so values from an earlier item can't
        // show up.
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoShoutcast = "";
        audio.infoDescription = item.getDescription();
        // The scroll position is reset so the new info starts at the top.
        audio.infoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
