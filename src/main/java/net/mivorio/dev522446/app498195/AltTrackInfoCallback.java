/*
 * Receives fetched track details for one item and shows dialog 2. Before that it removes dialog 3,
 * clears the info task and pending item, and fills the activity's info fields.
 */
package net.mivorio.dev522446.app498195;

final class AltTrackInfoCallback implements TrackInfoListener {
    final Audio72349 activity;
    final AudioItem item;

    AltTrackInfoCallback(Audio72349 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        activity.removeDialog(3);
        Audio72349.clearInfoTask(activity);
        activity.infoTitle = this.item.getTitle();
        // A null result still opens the dialog, with artist, album and genre blank. Title and
        // description always come from the item.
        if (trackInfo != null) {
            activity.infoArtist = trackInfo.getArtist();
            activity.infoAlbum = trackInfo.getAlbum();
            activity.infoGenre = trackInfo.getGenre();
        } else {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        activity.streamStats = "";
        activity.infoDescription = this.item.getDescription();
        Audio72349.resetInfoScroll(activity);
        activity.infoDialogShown = true;
        Audio72349.clearPendingItem(activity);
        activity.showDialog(2);
    }
}
