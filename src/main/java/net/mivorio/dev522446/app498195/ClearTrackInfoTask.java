package net.mivorio.dev522446.app498195;

class ClearTrackInfoTask implements Runnable {
    final Audio72358 audio;
    final AudioItem item;
    ClearTrackInfoTask(Audio72358 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Shows the info dialog with only the item title and address, every tag left blank.
     */
    @Override
    public void run() {
        audio.removeDialog(3);
        Audio72358.releaseInfoTask(audio);
        Audio72358.resetInfoState(audio);
        audio.infoTitle = item.getTitle();
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoShoutcast = "";
        audio.infoDetail = item.getUrl();
        Audio72358.updateInfoViews(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
