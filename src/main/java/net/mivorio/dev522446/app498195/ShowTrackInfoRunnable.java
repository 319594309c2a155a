package net.mivorio.dev522446.app498195;

final class ShowTrackInfoRunnable implements Runnable {
    final Audio72219 audio;
    final AudioItem item;

    ShowTrackInfoRunnable(Audio72219 audio72219, AudioItem audioItem) {
        audio = audio72219;
        item = audioItem;
    }

    @Override
    public void run() {
        // Shows the track info dialog with only the title and detail, for items whose metadata is
        // not read.
        audio.removeDialog(3);
        Audio72219.access$4500(audio);
        Audio72219.access$5200(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDetail = item.getDetail();
        Audio72219.access$4800(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
