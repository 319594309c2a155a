package net.mivorio.dev522446.app498195;

final class TrackInfoResetRunnable implements Runnable {

    final Audio72299 audio;

    final AudioItem item;

    TrackInfoResetRunnable(Audio72299 a, AudioItem o) {
        audio = a;
        item = o;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio72299.access$4500(audio);
        Audio72299.access$5200(audio);
        audio.infoTitle = item.getTitle();
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.infoStreamStatus = "";
        audio.infoDescription = item.getDescription();
        Audio72299.access$4800(audio);
        audio.infoDialogShown = true;
        audio.showDialog(2);
    }
}
