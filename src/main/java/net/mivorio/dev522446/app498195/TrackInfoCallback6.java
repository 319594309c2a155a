/*
 * Receives track info for a playlist item and fills the owner's details fields, then shows dialog
 * 2 after removing dialog 3 and clearing the info task.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoCallback6 implements TrackInfoListener {
        final Audio72345 audio;
        final AudioItem item;

        TrackInfoCallback6(Audio72345 owner, AudioItem item) {
            audio = owner;
            this.item = item;
        }

        // Callback handler for getting track info
        @Override
        public final void onTrackInfo(TrackInfo track) {
            audio.removeDialog(3);
            audio.infoTask = null;
            audio.trackInfoTitle = item.getTitle();
            // With no info the artist, album and year are blank; the title and description always
            // come from the item, and the stream status text is always empty.
            if(track != null) {
                audio.trackInfoArtist = track.getArtist();
                audio.trackInfoAlbum = track.getAlbum();
                audio.trackInfoYear = track.getYear();
            }
            else {
                audio.trackInfoArtist = "";
                audio.trackInfoAlbum = "";
                audio.trackInfoYear = "";
            }
            audio.trackInfoShoutcast = "";
            audio.trackInfoDescription = item.getDescription();
            audio.trackInfoScrollY = 0;
            audio.showingTrackInfo = true;
            audio.pendingTrackItem = null;
            audio.showDialog(2); // Music Details dialog...
        }
    }
