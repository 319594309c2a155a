package net.mivorio.dev522446.app498195;

/**
 * Opens the Music Details dialog using only the item's own title and detail, with no lookup.
 */
final class ShowDetailsRunnable implements Runnable {
        final Audio72345 audio;
        final AudioItem item;

        ShowDetailsRunnable(Audio72345 owner, AudioItem item) {
            audio = owner;
            this.item = item;
        }

        public final void run() {
            audio.removeDialog(3);
            Audio72345.access$4500(audio);
            // Here access$5200 runs before the fields are set, unlike the callbacks, where it runs
            // after showingTrackInfo is set.
            Audio72345.access$5200(audio);
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
            audio.trackInfoShoutcast = "";
            audio.trackInfoDetail = item.getDetail();
            Audio72345.access$4800(audio);
            audio.showingTrackInfo = true;
            audio.showDialog(2); // Music Details dialog...
        }
    }
