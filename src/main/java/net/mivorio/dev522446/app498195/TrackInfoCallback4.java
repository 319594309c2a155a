package net.mivorio.dev522446.app498195;

final class TrackInfoCallback4 implements TrackInfoListener {

    final Audio72299 audio;

    final AudioItem item;

    TrackInfoCallback4(Audio72299 a, AudioItem o) {
        audio = a;
        item = o;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo trackinfo) {
        audio.removeDialog(3);
        Audio72299.access$4500(audio);
        audio.infoTitle = item.getTitle();
        if (trackinfo != null) {
            audio.infoArtist = trackinfo.getArtist();
            audio.infoAlbum = trackinfo.getAlbum();
            audio.infoGenre = trackinfo.getGenre();
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoGenre = "";
        }
        audio.infoStreamStatus = "";
        audio.infoDescription = item.getDescription();
        Audio72299.access$4800(audio);
        audio.infoDialogShown = true;
        Audio72299.access$5200(audio);
        audio.showDialog(2);
    }
}
