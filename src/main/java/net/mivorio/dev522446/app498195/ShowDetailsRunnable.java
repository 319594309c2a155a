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
            audio.infoTask = null;
            // Here the pending item is cleared before the fields are set, unlike the callbacks, where it comes
            // after showingTrackInfo is set.
            audio.pendingTrackItem = null;
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
            audio.trackInfoShoutcast = "";
            audio.trackInfoDescription = item.getDescription();
            audio.trackInfoScrollY = 0;
            audio.showingTrackInfo = true;
            audio.showDialog(2); // Music Details dialog...
        }
    }
