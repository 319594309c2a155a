/*
 * Takes a track info result for an Audio72353 item. It removes dialog 3, clears the task, fills
 * the info fields, resets the scroll, marks the dialog showing and opens dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class MetadataLoadCallbackAlt implements TrackInfoListener {

    MetadataLoadCallbackAlt(Audio72353 audio, AudioItem currentItem) {
        this.audio = audio;
        this.item = currentItem;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        Audio72353.clearInfoTask(audio);
        audio.infoTitle = item.getTitle();
        // If info is null, artist, album and year become empty strings, so the dialog still opens
        // with the title and description.
        if (info != null) {
            audio.infoArtist = info.getArtist();
            audio.infoAlbum = info.getAlbum();
            audio.infoYear = info.getYear();
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoYear = "";
        }
        audio.infoStreamStatus = "";
        audio.infoDescription = item.getDescription();
        Audio72353.resetInfoScroll(audio);
        audio.infoDialogShowing = true;
        Audio72353.clearPendingItem(audio);
        audio.showDialog(2);
    }

    private final Audio72353 audio;
    private final AudioItem item;
}
