/*
 * Shows the track-info dialog using only the item's own title and description. It clears the
 * loading dialog and task state, blanks the artist, album, year and stream fields, and resets the
 * scroll position before setting showingTrackInfo and showing the dialog with id 2.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoResetRunnable2 implements Runnable {
	final Audio72300 activity;
    final AudioItem item;

    TrackInfoResetRunnable2(Audio72300 audio, AudioItem item) {
        activity = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio72300.clearInfoTask(activity);
        Audio72300.clearTrackInfoItem(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio72300.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
