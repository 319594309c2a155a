/*
 * Takes the track info lookup result for an item on an Audio72351. It closes dialog 3 and the info
 * task, copies title, artist, album, year and description into the activity's info fields, resets
 * the scroll and shows dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class MetadataLoadCallback implements TrackInfoListener {

    MetadataLoadCallback(Audio72351 audio, AudioItem currentItem) {
        this.audio = audio;
        this.item = currentItem;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        Audio72351.clearInfoTask(audio);
        audio.infoTitle = item.getTitle();
        // A null result, meaning no info was found, still opens the dialog, with blank artist,
        // album and year.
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
        Audio72351.resetInfoScroll(audio);
        audio.infoDialogShowing = true;
        Audio72351.clearPendingItem(audio);
        audio.showDialog(2);
    }

    private final Audio72351 audio;
    private final AudioItem item;
}
